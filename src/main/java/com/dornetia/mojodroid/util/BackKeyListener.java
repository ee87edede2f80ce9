/*
 * Returns true for Back, which consumes it so the dialog stays open; other keys return false and
 * pass on.
 */
package com.dornetia.mojodroid.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return false;
	}

}
