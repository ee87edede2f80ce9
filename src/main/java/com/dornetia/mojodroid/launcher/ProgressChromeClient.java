/*
 * Chrome client that shows only the current ViewSwitcher view's load progress in the launcher's
 * progress bar. It hides the bar at 100, shows it below that, and ignores progress from the other
 * view.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final Launcher launcher;

	ProgressChromeClient(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (view.equals(launcher.mViewSwitcher.getCurrentView())) {
			if (newProgress == 100)
				launcher.mProgressBar.setVisibility(View.INVISIBLE);
			else
				launcher.mProgressBar.setVisibility(View.VISIBLE);
			// The value is set even when the bar is hidden, so it holds 100 until the next load
			// reports progress.
			launcher.mProgressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

}
