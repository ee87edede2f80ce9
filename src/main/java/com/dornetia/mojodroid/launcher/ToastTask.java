/*
 * UI-thread runnable for the debug toast command that shows the command's args as a short toast on
 * the debug server's launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.widget.Toast;

class ToastTask implements Runnable {
	final DebugServer server;
	private final DebugServer.Command command;

	ToastTask(DebugServer server, DebugServer.Command cmd) {
		this.server = server;
		command = cmd;
	}

	@Override
	public void run() {
		Toast.makeText(server.application, command.args, Toast.LENGTH_SHORT).show();
	}
}
