/*
 * Singleton debug channel for the launcher. startDebugServer stores the Launcher and starts one
 * CommandFileWatcher thread, which turns file text into Command objects with stringToCommand and
 * hands them to executeCommand. executeCommand posts the runnable for the matching name onto the
 * UI thread. stopServer clears the loop flag and joins the thread.
 */
package com.dornetia.mojodroid.launcher;

public class DebugServer  {

	Launcher application;
	final public static DebugServer instance = new DebugServer();
	
	private Thread readThread = null;
	/**
	 * volatile so that the watcher thread sees stopServer's write without other locking.
	 */
	volatile boolean loop = true;
	
	private DebugServer() {}
	
	public void executeCommand(Command cmd) {
		// Names are trimmed before matching, and names other than toast, execjs and listfiles are
		// ignored.
		if (cmd.cmdName == null || "".equals(cmd.cmdName)) return;
		
		if (cmd.cmdName.trim().equals("toast")) {
			application.runOnUiThread(new ToastTask(this, cmd));
		} else if (cmd.cmdName.trim().equals("execjs")) {
			application.runOnUiThread(new CommandRunnable(this, cmd));
		} else if (cmd.cmdName.trim().equals("listfiles")) {
			application.runOnUiThread(new AnimationListLogger(this));
		}
	}
	
	public void startDebugServer(Launcher app) {
		this.application = app;
		// Reset to true so that the server can start again after stopServer.
		this.loop = true;
		if (readThread == null)
			readThread = new Thread(new CommandFileWatcher(this));
		// Keeps a second call from starting a running thread again, which Thread.start rejects
		// with IllegalThreadStateException.
		if (!readThread.isAlive())
			readThread.start();
	}

	public void stopServer() {
		this.loop = false;
		try {
			// Needs a prior startDebugServer, since readThread is null before that and after a
			// stop.
			readThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		readThread = null;
	}

	public Command stringToCommand(String value) {
		Command cmd = new Command();
		// Splits at the first space, e.g. "toast hello world" gives the name "toast" and the args
		// "hello world".
		int pos = value.indexOf(" ");
		if (pos < 0) {
			// A command without arguments
			cmd.cmdName = value;
			cmd.args = "";
			return cmd;
		}
		cmd.cmdName = value.substring(0, pos);
		cmd.args = value.substring(pos + 1);
		return cmd;
	}

	static public class Command {
		public String cmdName;
		public String args;
	}
}
