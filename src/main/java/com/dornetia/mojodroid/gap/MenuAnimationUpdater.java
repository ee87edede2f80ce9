/*
 * Switches the menu icon keyed by the second configured menu URL between an animated state and a
 * locked image when run.
 */
package com.dornetia.mojodroid.gap;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;

// 第二个图标的特效切换
class MenuAnimationUpdater implements Runnable {
	
	final MojoGapHandler handler;
	
	private final int index;
	
	MenuAnimationUpdater(MojoGapHandler handler, int index) {
		this.handler = handler;
		this.index = index;
	}
	
	@Override
	public void run() {
		// Any exception from the lookup, the cast or the calls is printed and swallowed, so
		// running this never throws.
		try {
			ImageView imageView = Launcher.instance.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(1));
			// Index 1 sets the b_xiaoxi image and starts the view's background AnimationDrawable.
			// Index 0 shows the lock image, and any other index only redraws.
			if (1 == index) {
				imageView.setImageResource(R.drawable.b_xiaoxi);
				AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
				animation.start();
			}
			if (0 == index) {
				imageView.setImageResource(R.drawable.i_bar_03_lock);
			}
			imageView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
