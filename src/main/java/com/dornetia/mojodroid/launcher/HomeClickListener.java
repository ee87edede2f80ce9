/*
 * On a home click, it shows the update notice and clears the user JS files. If the view switcher
 * is not visible, it loads the entrance URL, resets the menu status to 0, and hides the ratings,
 * touch tip and version label. It then caches the unified HTML.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.webkit.WebView;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.util.CommonFunction;

class HomeClickListener implements View.OnClickListener{ 
	    final Launcher launcher;
	    
	    HomeClickListener(Launcher launcher){
	    	this.launcher=launcher;
	    }

	
		public void onClick(View v) {
			
			CommonFunction.showUpdateNotice(launcher);
			
			CommonFunction.clearUserJsFiles(launcher);
			
			// When the switcher is already visible, the menu status is left unchanged, unlike the
			// close-panel handler.
			if (launcher.mViewSwitcher.getVisibility() != View.VISIBLE) {

				WebView webView = (WebView) launcher.mViewSwitcher
						.getCurrentView();

				String menuURL = AppConfig.getInstance().getEntranceUrl();

				webView.loadUrl(menuURL);
				launcher.setMenuStatus(0);
				launcher.ratings_all.setVisibility(View.GONE);
				launcher.mTouchScreenTip.setVisibility(View.GONE);
				launcher.mVersion.setVisibility(View.GONE);

			}

			// Runs on both paths.
			launcher.cacheUnifiedHtml();
			
		}
		
	}
