/*
 * Dialog button handler that, for whichever button was pressed, asks the shared BillingManager to
 * restore earlier purchases for the launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

import com.dornetia.mojodroid.util.BillingManager;

class RestoreDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Launcher launcher;

	RestoreDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BillingManager.getInstance().restorePurchases(launcher);
	}
}
