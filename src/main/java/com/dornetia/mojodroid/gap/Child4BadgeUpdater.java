/*
 * Shows or hides the count badge on child 4 of the launcher's stable wheel view when run. A count
 * above zero is shown as text over the tishi drawable, so 3 shows "3". Zero or less hides the
 * badge.
 */
package com.dornetia.mojodroid.gap;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.view.BadgeImageView;

class Child4BadgeUpdater implements Runnable {
	
	final MojoGapHandler handler;
	
	private final int badgeCount;
	
	Child4BadgeUpdater(MojoGapHandler handler, int badgeCount) {
		this.handler = handler;
		this.badgeCount = badgeCount;
	}

	@Override
	public void run() {
		BadgeImageView biv = (BadgeImageView)Launcher.instance.wheelViewStable.getChildView(4);
		if (badgeCount > 0) {
			biv.setBadgeValue("" + badgeCount);
			biv.setBadgeResource(R.drawable.tishi);
			biv.show();
		} else {
			biv.hide();
		}
	}

}
