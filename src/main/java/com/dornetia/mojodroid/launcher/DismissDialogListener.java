/*
 * Dialog button handler that, for any button, calls SessionHelper.dismiss and does nothing else
 * with the dialog or the launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

import com.dornetia.mojodroid.util.SessionHelper;

class DismissDialogListener implements
	android.content.DialogInterface.OnClickListener {
	final Launcher launcher;
	
	DismissDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SessionHelper.dismiss();
	}
}
