package com.dornetia.mojodroid.launcher;

import android.widget.Toast;

class ToastTask implements Runnable {
	final DebugServer server;
	private final DebugServer.Command command;

	ToastTask(DebugServer dserver, DebugServer.Command cmd) {
		server = dserver;
		command = cmd;
	}

	@Override
	public void run() {
		Toast.makeText(server.application, command.args, Toast.LENGTH_SHORT).show();
	}
}
