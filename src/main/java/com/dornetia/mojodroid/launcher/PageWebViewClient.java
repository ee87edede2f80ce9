/*
 * WebViewClient for the launcher's web views. At each page start it closes the menu and moves
 * OAuth URLs onto the backend host and other backend URLs back onto the home host. It then sends
 * the launcher message 0 for entrance, login or maintenance pages and 1 otherwise, and sets cookie
 * acceptance. At page finish it shows the ViewSwitcher and, for the current view, asks the
 * launcher to focus the menu for the URL.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.util.DialogTracker;
import com.dornetia.mojodroid.util.NetworkUtil;

class PageWebViewClient extends WebViewClient {
	final Launcher launcher;
	
	String oauthUrl = AppConfig.getInstance().getOauthUrl();
	String homeUrl = AppConfig.getInstance().getHostUrl();
	String altUrl = AppConfig.getInstance().getBackendUrl();
	/**
	 * False when the host and backend URLs match ignoring case, which turns off all URL swapping
	 * below.
	 */
	boolean swapUrls = !(homeUrl.equalsIgnoreCase(altUrl));

	PageWebViewClient(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		launcher.mViewSwitcher.setVisibility(View.VISIBLE);
		if (view.equals(launcher.mViewSwitcher.getCurrentView())) {
			launcher.requestMenuFocus(url);
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url,
			android.graphics.Bitmap favicon) {


		launcher.closeMenu();
		
		// OAuth pages are loaded from the alternate host; other alternate host URLs go back to the home host.
		if (swapUrls && url.startsWith(oauthUrl)) {
			// The flag toggles: the first OAuth start sets it and reloads with homeUrl replaced by
			// altUrl, and the next one clears it. Either way the method then skips every step
			// below, including super.onPageStarted.
			if (!launcher.startLoadingOauthPage) {
				launcher.startLoadingOauthPage = true;
				String newUrl = url.replace(homeUrl, altUrl);
				view.loadUrl(newUrl);
			} else {
				launcher.startLoadingOauthPage = false;
			}
		} else {
		
			if (swapUrls && url.startsWith(altUrl)) {
				// replace changes every occurrence, and because url is reassigned, the checks
				// below run on the rewritten URL while the new load starts.
				url = url.replace(altUrl, homeUrl);
				view.loadUrl(url);
			}
			
			final String entranceUrl = AppConfig.getInstance().getEntranceUrl();
			final String loginUrl = AppConfig.getInstance().getLoginUrl();
			final String maintainUrl = AppConfig.getInstance().getMaintainUrl();

			// The entrance URL must match exactly, ignoring case, while login and maintenance URLs
			// match by prefix.
			if (url.equalsIgnoreCase(entranceUrl) || 
				url.startsWith(loginUrl) ||
				url.startsWith(maintainUrl)) {
				launcher.sendMsg(0, null);
			} else {
				launcher.sendMsg(1, null);
			}
	
			// Applied to the current view, which need not be the view whose page is starting.
			if (Launcher.tutorialMode) {
				((WebView) launcher.mViewSwitcher.getCurrentView())
						.setOnTouchListener(new MoveTouchListener(this));
			} else {
				((WebView) launcher.mViewSwitcher.getCurrentView())
						.setOnTouchListener(null);
			}
	
			// Offline shows the network dialog; otherwise any tracked dialog is dismissed, and the
			// current view requests menu focus.
			if (!NetworkUtil.isNetworkConnected()) {
				launcher.showNetworkDialog(false);
			} else {
				if (view.equals(launcher.mViewSwitcher.getCurrentView())) {
					launcher.requestMenuFocus(url);
				}
				DialogTracker.dismiss();
	
			}
	
			// On API 22 and up, CookieManager enables cookies, including file-scheme cookies and
			// third-party cookies for launcher.mWebView; older versions create and sync
			// CookieSyncManager instead.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				android.webkit.CookieManager.getInstance().setAcceptCookie(true);
	
				android.webkit.CookieManager
						.setAcceptFileSchemeCookies(true);
	
				android.webkit.CookieManager.getInstance()
						.setAcceptThirdPartyCookies(launcher.mWebView, true);
			} else {
				android.webkit.CookieSyncManager.createInstance(launcher
						.getApplicationContext());
				android.webkit.CookieSyncManager.getInstance().sync();
			}
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {

		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
