/*
 * Dialog button handler that opens the system Settings screen for a result with request code 2, so
 * the return reaches the launcher under that code, then dismisses the tracked dialog.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dornetia.mojodroid.util.DialogTracker;

class SettingsDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Launcher launcher;

	SettingsDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		launcher.startActivityForResult(intent,
				2);
		DialogTracker.dismiss();
	}
}
