/*
 * Runnable that reports a lock-icon state string to the page through Mojo.gap.lockIconCallback. It
 * uses the web view of the static Launcher.instance, not the launcher field.
 */
package com.dornetia.mojodroid.launcher;

class LockIconCallbackTask implements Runnable {
	
		final Launcher launcher;
		private final String state;
		
		LockIconCallbackTask(Launcher launcher,final String state){
			this.launcher=launcher;
			this.state=state;
		}
		
		@Override
		public void run() {

			Launcher.instance.mWebView.loadUrl("javascript:Mojo.gap.lockIconCallback('"
					+ state + "')");

		}
	}
