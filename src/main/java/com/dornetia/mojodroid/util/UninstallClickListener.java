/*
 * Dialog button that opens the system uninstall screen for a fixed package name and sets
 * GameState.uninstallState to 1. That value records only that the screen was opened, not that the
 * package was removed.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UninstallClickListener implements android.content.DialogInterface.OnClickListener
{
	private final Activity activity;
	
	UninstallClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Uri packageURI = Uri.fromParts("package", "com.dornetia.mojodroid.kr.gp", null);
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
	    activity.startActivity(uninstallIntent);
	    
	    GameState.uninstallState = 1;
	}
}
