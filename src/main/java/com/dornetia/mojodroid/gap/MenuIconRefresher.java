/*
 * Restores the icon of the menu item keyed by the second configured menu URL from the launcher's
 * lock map when run. Any exception is printed and swallowed.
 */
package com.dornetia.mojodroid.gap;

import android.widget.ImageView;

import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;

// 重置第二个图标的样式
class MenuIconRefresher implements Runnable {
	
	final MojoGapHandler handler;
	
	MenuIconRefresher(MojoGapHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			ImageView imageView = Launcher.instance.mMenuItems.get(AppConfig.getInstance().getMenuItemUrls().get(1));
			// A missing entry for key 1 counts as level 0. Only level 1 gets the plain i_bar_03
			// image, and every other level gets the lock image.
			int level = 0;
			if (Launcher.instance.lockMap.get(1) != null) {
				level = Launcher.instance.lockMap.get(1);
			}
			if (1 == level) {
				imageView.setImageResource(R.drawable.i_bar_03);
			} else {
				imageView.setImageResource(R.drawable.i_bar_03_lock);
			}
			imageView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
