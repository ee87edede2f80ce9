/*
 * Retry button of the download error dialog: it reopens the upgrade prompt on the BillingManager
 * that started the thread, which prepares the folder again and starts a new DownloadThread.
 */
package com.dornetia.mojodroid.util;

import android.content.DialogInterface;

import com.dornetia.mojodroid.launcher.Launcher;

class RetryClickListener implements DialogInterface.OnClickListener
{
	private final Launcher launcher;
	final DownloadThread owner;

	RetryClickListener(DownloadThread downloadThread, Launcher launcher)
	{
		this.owner = downloadThread;
		this.launcher = launcher;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		owner.owner.showUpgradePrompt(launcher);
	}
	

}
