/*
 * Focus listener that lets the launcher window lay out beyond the screen edges by setting
 * FLAG_LAYOUT_NO_LIMITS while the watched view has focus, and clearing the flag when focus leaves.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.WindowManager;

class FocusFlagListener implements
		android.view.View.OnFocusChangeListener {
	final Launcher launcher;

	FocusFlagListener(Launcher launcher) {
		super();
		this.launcher = launcher;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			launcher.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		else
			launcher.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
