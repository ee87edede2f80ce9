/*
 * Background loop behind DebugServer. Every two seconds it checks for a file named command in the
 * app's files directory. When the file's modification time differs from the last one seen, it
 * reads the file, parses it with stringToCommand and passes the result to executeCommand. It runs
 * until the server's volatile loop flag turns false.
 */
package com.dornetia.mojodroid.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// Polls the "command" file in the app's own files folder, which other apps can't write, and runs
// its content whenever it changes.
class CommandFileWatcher implements Runnable {
	final DebugServer server;
	/**
	 * Starts at 0, so a file that already exists is read on the first pass.
	 */
	private long lastModified = 0;

	@Override
	public void run() {
		Thread.currentThread().setName("Debug Thread");

		File cmdFile = new File(server.application.getFilesDir(), "command");
		while(server.loop) {
			if (cmdFile.exists()) {
				if (cmdFile.lastModified() != lastModified) {
					// Recorded before reading, so a file that fails to read or parse is not
					// retried until it is modified again.
					lastModified = cmdFile.lastModified();
					FileInputStream instream = null;
					try {
						instream = new FileInputStream(cmdFile);
						StringBuffer strBuff = new StringBuffer();
						int chr = -1;
						while ((chr = instream.read()) != -1) {
							// Each byte is cast to one char, so the text is taken as single-byte
							// characters.
							strBuff.append((char) chr);
						}
						DebugServer.Command cmd = server.stringToCommand(strBuff.toString());
						server.executeCommand(cmd);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (instream != null)
							try {
								instream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
					}
				}
			}
			try {
				// The sleep also bounds how long stopServer's join waits after loop is cleared.
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	CommandFileWatcher(DebugServer server) {
		this.server = server;
		this.lastModified = 0;
	}
}
