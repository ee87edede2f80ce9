/*
 * Shows or hides the count badge on the menu view's child at index 4 when run. A count above zero
 * appears as text over the tishi drawable, and zero or less hides it.
 */
package com.dornetia.mojodroid.gap;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.view.BadgeImageView;

// 切换菜单第4个子视图的角标
class MenuBadgeUpdater implements Runnable {
	
	final MojoGapHandler handler;
	
	private final int badgeCount;
	
	MenuBadgeUpdater(MojoGapHandler handler, int badgeCount) {
		this.handler = handler;
		this.badgeCount = badgeCount;
	}

	@Override
	public void run() {
		BadgeImageView biv = (BadgeImageView)Launcher.instance.mMenuView.getChildAt(4);
		if (badgeCount > 0) {
			biv.setBadgeValue("" + badgeCount);
			biv.setBadgeResource(R.drawable.tishi);
			biv.show();
		} else {
			biv.hide();
		}
	}

}
