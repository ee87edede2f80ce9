/*
 * Dialog button handler that cancels the dialog and, when killOnCancel is set, calls the
 * launcher's onDestroy directly and then kills the app's own process.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final Launcher launcher;
	private final boolean killOnCancel;

	CancelDialogListener(Launcher launcher, boolean killOnCancel) {
		this.launcher = launcher;
		this.killOnCancel = killOnCancel;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (killOnCancel) {
			launcher.onDestroy();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
