/*
 * Key listener for dialogs that consumes the back key only when built with backEnabled true;
 * returning true stops the dialog's own back handling, so it stays open.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final Launcher launcher;
	private final boolean backEnabled;

	BackKeyListener(Launcher launcher, boolean backEnabled) {
		this.launcher = launcher;
		this.backEnabled = backEnabled;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return (keyCode == KeyEvent.KEYCODE_BACK && backEnabled);
	}

}
