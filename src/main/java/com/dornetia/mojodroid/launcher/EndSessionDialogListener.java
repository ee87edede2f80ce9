/*
 * Dialog button handler that shuts the app down. In order, it dismisses the SessionHelper dialog,
 * ends the IgawCommon session, shuts down the launcher's proxy if one exists, runs onDestroy and
 * kills the process.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

import com.igaworks.IgawCommon;
import com.dornetia.mojodroid.util.SessionHelper;

class EndSessionDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Launcher launcher;

	EndSessionDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SessionHelper.dismiss();
		IgawCommon.endSession();
		if (launcher.proxy != null)
			launcher.proxy.shutdown();
		launcher.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
