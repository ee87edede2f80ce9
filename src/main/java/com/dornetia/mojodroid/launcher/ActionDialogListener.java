/*
 * Dialog button handler that, for whichever button was pressed, starts a purchase for the launcher
 * through the shared BillingManager; an IOException from starting it is only printed.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

import com.dornetia.mojodroid.util.BillingManager;

import java.io.IOException;

class ActionDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final Launcher launcher;

	ActionDialogListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			BillingManager.getInstance().startPurchase(launcher);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
