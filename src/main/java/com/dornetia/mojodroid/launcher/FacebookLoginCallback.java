/*
 * When the Graph user request completes with a user and the active session has an expiration date,
 * it passes the access token and the seconds left to the page's facebookLoginCallback. In every
 * other case nothing is sent.
 */
package com.dornetia.mojodroid.launcher;

import android.webkit.WebView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class FacebookLoginCallback implements Request.GraphUserCallback{
		
		final FacebookSessionCallback owner;
		
		FacebookLoginCallback(FacebookSessionCallback owner){
			this.owner=owner;
		}
		
		public void onCompleted(GraphUser user, Response response) {
			
			if(user!=null){
				
				long currentTime=System.currentTimeMillis();
				
				if(Session.getActiveSession().getExpirationDate()!=null){
					long expireTime=Session.getActiveSession().getExpirationDate().getTime();
					// The integer division truncates; for example, an expiry 90,500 ms away gives
					// 90.
					long tokenLeft=(expireTime-currentTime)/1000;
					
					// The callback goes to the web view the switcher is showing at the time the
					// request completes.
					WebView webView = (WebView) owner.launcher.mViewSwitcher.getCurrentView();
					
					webView.loadUrl("javascript:Mojo.gap.facebookLoginCallback('"+ Session.getActiveSession().getAccessToken() +"', '" + tokenLeft + "')");
				}
				
			}
			}
	}
