package com.dornetia.mojodroid.launcher;

import java.util.TimerTask;

class TickTimerTask extends TimerTask {
	final Launcher launcher;
	int tick;

	TickTimerTask(Launcher mojopopup) {
		super();
		launcher = mojopopup;
		tick = 1;
	}

	@Override
	public void run() {
		launcher.sendMsg(16, "" + tick++);

	}
}
