/*
 * Touch listener that consumes move events and passes every other action through, so the WebView
 * it is set on does not act on drags while taps still reach it.
 */
package com.dornetia.mojodroid.launcher;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {
	final PageWebViewClient pageClient;

	MoveTouchListener(PageWebViewClient pageWebViewClient) {
		pageClient = pageWebViewClient;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return event.getAction() == MotionEvent.ACTION_MOVE;
	}
}
