/*
 * Checks how the Launcher reacts to its two WebViews in a ViewSwitcher. Page starts lock or unlock
 * the menu, and OAuth and backend URLs are rewritten between host and backend. Progress and finish
 * callbacks count only for the current view. The MojoGap bridge opens plain and unified URLs, and
 * the unified page is reused from a cached copy. Callbacks are fired directly through Robolectric
 * shadows, and setUp waits for the entrance page so both views exist.
 */
package com.dornetia.mojodroid.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dornetia.mojodroid.AppHost;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.gap.MojoGapHandler;
import com.dornetia.mojodroid.util.CommonFunction;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

	private final AppConfig config = AppConfig.getInstance();
	private AppHost host;
	private Launcher launcher;
	private List<String> menu;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		launcher = host.start();
		host.waitForEntrance();
		menu = config.getMenuItemUrls();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private WebView current() {
		return (WebView) launcher.mViewSwitcher.getCurrentView();
	}

	private WebView next() {
		return (WebView) launcher.mViewSwitcher.getNextView();
	}

	/**
	 * Makes Robolectric fire the WebViewClient start and finish callbacks on the next loadUrl,
	 * then idles so the Launcher's posted work runs.
	 */
	private void load(WebView page, String url) {
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(url);
		AppHost.idle();
	}

	private MojoGapHandler bridge() {
		return (MojoGapHandler) shadowOf(current()).getJavascriptInterface("MojoGap");
	}

	@Test
	public void entranceStartLocksTheMenuAndMenuPageStartUnlocksIt() {
		load(current(), config.getEntranceUrl());
		for (ImageView item : launcher.mMenuItems.values()) {
			assertFalse(item.isClickable());
		}
		load(current(), menu.get(1));
		for (ImageView item : launcher.mMenuItems.values()) {
			assertTrue(item.isClickable());
		}
	}

	@Test
	public void oauthOnHostGoesToBackendOnceAndBackendUrlGoesToHost() {
		WebView page = current();
		WebViewClient client = shadowOf(page).getWebViewClient();
		String oauth = config.getOauthUrl() + "?state=1";
		String onBackend = oauth.replace(config.getHostUrl(), config.getBackendUrl());
		// The first start of the OAuth URL on the host is sent to the same path and query on the
		// backend. Starting the same URL again is left alone, so that redirect happens once.
		page.loadUrl(oauth);
		client.onPageStarted(page, oauth, null);
		assertEquals(onBackend, shadowOf(page).getLastLoadedUrl());
		page.loadUrl(oauth);
		client.onPageStarted(page, oauth, null);
		assertEquals(oauth, shadowOf(page).getLastLoadedUrl());
		// A start on the backend is sent back to the host with the same path: backend +
		// /mojo/mobile/team becomes host + /mojo/mobile/team.
		client.onPageStarted(page, config.getBackendUrl() + "/mojo/mobile/team", null);
		assertEquals(config.getHostUrl() + "/mojo/mobile/team", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void progressShowsOnTheBarForTheCurrentViewOnly() {
		WebChromeClient chrome = shadowOf(current()).getWebChromeClient();
		// At 40 the bar shows with progress 40. At 100 it hides but keeps 100. Progress reported
		// by the non-current view leaves the bar untouched.
		chrome.onProgressChanged(current(), 40);
		assertEquals(View.VISIBLE, launcher.mProgressBar.getVisibility());
		assertEquals(40, launcher.mProgressBar.getProgress());
		chrome.onProgressChanged(current(), 100);
		assertEquals(View.INVISIBLE, launcher.mProgressBar.getVisibility());
		shadowOf(next()).getWebChromeClient().onProgressChanged(next(), 40);
		assertEquals(View.INVISIBLE, launcher.mProgressBar.getVisibility());
		assertEquals(100, launcher.mProgressBar.getProgress());
	}

	@Test
	public void finishedPageShowsTheSwitcherAndHighlightsItsMenuItem() {
		assertEquals(View.INVISIBLE, launcher.mViewSwitcher.getVisibility());
		// The finished URL carries a query, yet the item for menu.get(3) is highlighted, so
		// matching ignores the query. A finish on the non-current view changes no highlight.
		shadowOf(current()).getWebViewClient().onPageFinished(current(), menu.get(3) + "?tab=2");
		assertEquals(View.VISIBLE, launcher.mViewSwitcher.getVisibility());
		assertTrue(launcher.mMenuItems.get(menu.get(3)).isSelected());
		shadowOf(next()).getWebViewClient().onPageFinished(next(), menu.get(0));
		assertTrue(launcher.mMenuItems.get(menu.get(3)).isSelected());
		assertFalse(launcher.mMenuItems.get(menu.get(0)).isSelected());
	}

	@Test
	public void plainUrlLoadsInPlaceAndUnifiedUrlInTheOtherView() {
		WebView first = current();
		WebView second = next();
		// A menu URL loads in the current view. The unified URL makes the other view current,
		// loads there, and blanks the old view to about:blank.
		bridge().openUrl(menu.get(2));
		assertSame(first, current());
		assertEquals(menu.get(2), first.getUrl());
		bridge().openUrl(launcher.unifiedUrl);
		assertSame(second, current());
		assertEquals(launcher.unifiedUrl, second.getUrl());
		assertEquals("about:blank", first.getUrl());
	}

	@Test
	public void reloadUnifiedPageUsesTheCachedCopyFromHome() throws Exception {
		// With no cached copy yet, the unified page is loaded by URL in the next view.
		bridge().reloadUnifiedPage();
		AppHost.idle();
		assertEquals(launcher.unifiedUrl, shadowOf(next()).getLastLoadedUrl());
		String html = "<html><body>unified</body></html>";
		host.put("mojo/mobile/unified", html);
		// The home tap is expected to fetch the unified page into unifiedHtml off the main thread.
		// The loop waits up to 200 × 50 ms, about ten seconds, idling so the result can land.
		launcher.findViewById(R.id.home_button).performClick();
		for (int i = 0; i < 200 && launcher.unifiedHtml == null; i++) {
			Thread.sleep(50);
			AppHost.idle();
		}
		bridge().reloadUnifiedPage();
		AppHost.idle();
		// With the copy cached, the reload uses loadDataWithBaseURL with that HTML and the unified
		// URL as base.
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(next()).getLastLoadDataWithBaseURL();
		assertNotNull(data);
		assertEquals(launcher.unifiedUrl, data.baseUrl);
		assertEquals(html, data.data);
	}

	@Test
	public void noNetworkShowsOneDialogAndThePageStillLoads() {
		AppHost.network(null);
		CommonFunction.updateNetworkState(launcher);
		// Dialogs are counted first so only those raised here are checked. Two page starts without
		// network give one dialog, and the second page still loads and shows.
		int before = ShadowDialog.getShownDialogs().size();
		load(current(), menu.get(0));
		load(current(), menu.get(1));
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, launcher.mViewSwitcher.getVisibility());
		assertEquals(menu.get(1), current().getUrl());
	}
}
