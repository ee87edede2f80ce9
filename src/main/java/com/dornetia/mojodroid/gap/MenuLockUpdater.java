/*
 * Applies a lock state to one menu position when run. Positions 1 and 3 swap their own icon image,
 * and every other position is handed to Launcher.lock.
 */
package com.dornetia.mojodroid.gap;

import android.widget.ImageView;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;

class MenuLockUpdater implements Runnable {
	
	final MojoGapHandler handler;
	
	private final int index;
	private final int state;
	
	MenuLockUpdater(MojoGapHandler handler, int index, int state) {
		this.handler = handler;
		this.index = index;
		this.state = state;
	}
	
	// 按状态切换菜单图标，其余位置交给Launcher加锁/解锁
	@Override
	public void run() {
		switch(index) {
		case 1:
			// State 1 picks the plain image and any other state picks the lock image, so index 3
			// with state 0 shows i_bar_04_lock.
			if (1 == state) {
				((ImageView)Launcher.instance.mMenuView.getChildAt(index))
				.setImageResource(R.drawable.i_bar_03);
			} else {
				((ImageView)Launcher.instance.mMenuView.getChildAt(index))
				.setImageResource(R.drawable.i_bar_03_lock);
			}
			break;
		case 3:
			if (1 == state) {
				((ImageView)Launcher.instance.mMenuView.getChildAt(index))
				.setImageResource(R.drawable.i_bar_04);
			} else {
				((ImageView)Launcher.instance.mMenuView.getChildAt(index))
				.setImageResource(R.drawable.i_bar_04_lock);
			}
			break;
		default:
			// Launcher.lock gets true only for state 1; any other state passes false.
			if (1 == state) {
				Launcher.instance.lock(index, true);
			} else {
				Launcher.instance.lock(index, false);
			}
			break;
		}
	}

}
