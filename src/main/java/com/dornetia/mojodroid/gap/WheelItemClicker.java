/*
 * Fires a click on the given image view when run, so its click listener runs on whichever thread
 * runs this Runnable.
 */
package com.dornetia.mojodroid.gap;

import android.widget.ImageView;

class WheelItemClicker implements Runnable {
	
	final MojoGapHandler handler;
	
	private final ImageView view;
	
	WheelItemClicker(MojoGapHandler handler, ImageView view) {
		this.handler = handler;
		this.view = view;
	}

	// 模拟发生对应点击事件，放到一个runnable当中
	@Override
	public void run() {
		view.performClick();
	}

}
