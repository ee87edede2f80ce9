/*
 * On a close-panel click, it shows the update notice, clears the user JS files and resets the menu
 * status to 0. If the view switcher is not visible, it loads the entrance URL into the current web
 * view and hides the ratings and touch tip. It then caches the unified HTML.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.webkit.WebView;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.util.CommonFunction;

class ClosePanelClickListener implements View.OnClickListener{

		final Launcher launcher;
		
		ClosePanelClickListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public void onClick(View v) {

			CommonFunction.showUpdateNotice(launcher);

			CommonFunction.clearUserJsFiles(launcher);

			// The reset runs whether or not the switcher is visible.
			launcher.setMenuStatus(0);

			// load the entrance page when the view switcher is hidden
			if (launcher.mViewSwitcher.getVisibility() != View.VISIBLE) {

				WebView webView = (WebView) launcher.mViewSwitcher
						.getCurrentView();

				String menuURL = AppConfig.getInstance().getEntranceUrl();

				webView.loadUrl(menuURL);
				
				launcher.setMenuStatus(0);
				launcher.ratings_all.setVisibility(View.GONE);
				launcher.mTouchScreenTip.setVisibility(View.GONE);
			}

			// Runs on both paths, after any entrance-page load has been requested.
			launcher.cacheUnifiedHtml();
			

		}
		
	}
