/*
 * Negative button of DownloadThread's error dialog: it cancels the dialog, and when the upgrade is
 * required it also kills the app's own process.
 */
package com.dornetia.mojodroid.util;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	private final boolean mustUpgrade;

	final DownloadThread owner;

	CancelClickListener(DownloadThread downloadThread, boolean mustUpgrade)
	{
		this.owner = downloadThread;
		this.mustUpgrade = mustUpgrade;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		if (mustUpgrade) 
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	

}
