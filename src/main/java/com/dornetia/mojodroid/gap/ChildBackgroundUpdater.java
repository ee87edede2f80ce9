/*
 * Sets the highlight background of one wheel child when run, mapping a flat position onto either
 * the stable wheel or the scroll wheel.
 */
package com.dornetia.mojodroid.gap;

import com.dornetia.mojodroid.launcher.Launcher;

class ChildBackgroundUpdater implements Runnable {
	
	final MojoGapHandler handler;
	
	private final int position;
	private final int highlight;
	
	ChildBackgroundUpdater(MojoGapHandler handler, int position, int highlight) {
		this.handler = handler;
		this.position = position;
		this.highlight = highlight;
	}

	@Override
	public void run() {
		// Positions are offset by 6. Position 8 gives index 2 on the stable wheel, while position
		// 13 gives index 7, which becomes child 2 of the scroll wheel.
		int index = position - 6;
		if (index < 5) {
			Launcher.instance.wheelViewStable.setChildBackground(index, highlight, true);
		} else {
			Launcher.instance.wheelViewScroll.setChildBackground(index - 5, highlight, true);
		}
	}

}
