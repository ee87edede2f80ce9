/*
 * Dialog button handler that cancels the dialog and, when killOnOk is set, finishes the launcher
 * activity and then kills the process; unlike CancelDialogListener, it calls finish rather than
 * onDestroy.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
	final Launcher launcher;
	private final boolean killOnOk;

	FinishDialogListener(Launcher launcher, boolean killOnOk) {
		this.launcher = launcher;
		this.killOnOk = killOnOk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (killOnOk) {
			launcher.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
