/*
 * Consumes Back and Menu on the video view by returning true; other keys return false and pass on.
 */
package com.dornetia.mojodroid.util;

import android.view.KeyEvent;
import android.view.View;

class MovieKeyListener implements View.OnKeyListener
{
	final MediaAnimationHandler owner;
	MovieKeyListener(MediaAnimationHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) 
		{
			return true;
		}
		return false;
	}

}
