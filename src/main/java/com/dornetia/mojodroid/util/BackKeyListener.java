package com.dornetia.mojodroid.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
	@Override
	public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) 
	{
		if(arg1 == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return false;
	}

}
