/*
 * Closes SessionHelper's dialog on Back and returns true for every key, so the dialog never
 * handles a key itself.
 */
package com.dornetia.mojodroid.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener
{

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			SessionHelper.dismiss();
		}
		
		return true;
	}

}
