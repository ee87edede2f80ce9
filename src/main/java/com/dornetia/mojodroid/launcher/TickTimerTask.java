/*
 * Timer task that sends the launcher message 16 with a counter as text: "1" on the first run, "2"
 * on the next, and so on.
 */
package com.dornetia.mojodroid.launcher;

import java.util.TimerTask;

class TickTimerTask extends TimerTask {
	final Launcher launcher;
	int tick;

	TickTimerTask(Launcher launcher) {
		super();
		this.launcher = launcher;
		tick = 1;
	}

	@Override
	public void run() {
		launcher.sendMsg(16, "" + tick++);

	}
}
