/*
 * Exit handler that dismisses the DialogTracker dialog, shuts down the launcher's proxy when
 * present and kills the process, without calling onDestroy or finish first.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

import com.dornetia.mojodroid.util.DialogTracker;

class ExitDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Launcher launcher;

	ExitDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialogTracker.dismiss();
		if (launcher.proxy != null)
			launcher.proxy.shutdown();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
