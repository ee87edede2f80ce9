/*
 * Runs a debug-server command's args as JavaScript in the application's web view. When that web
 * view is null, the command is dropped.
 */
package com.dornetia.mojodroid.launcher;

import android.webkit.WebView;

class CommandRunnable implements Runnable {
		private final DebugServer.Command command;
		final DebugServer server;
		
		CommandRunnable(DebugServer server, final DebugServer.Command command){
			this.server=server;
			this.command=command;
		}
		
		@Override
		public void run() {
			WebView webView=this.server.application.mWebView;
			if (webView!=null) {
				// The args follow "javascript:" unchanged; for example, args "init()" loads
				// "javascript:init()".
				webView.loadUrl("javascript:"+this.command.args);
			}
		}
	}
