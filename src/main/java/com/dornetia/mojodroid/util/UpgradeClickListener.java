/*
 * Button of the upgrade progress dialog: it sets the BillingManager's cancelled flag so that
 * DownloadThread stops at its next check, clears the upgrade folder, and closes the dialog. For a
 * required upgrade it also kills the app's process.
 */
package com.dornetia.mojodroid.util;

import android.content.DialogInterface;

import com.dornetia.mojodroid.launcher.Launcher;

class UpgradeClickListener implements DialogInterface.OnClickListener
{
	private final boolean mustUpgrade;
	
	private final Launcher launcher;

	final BillingManager owner;
	
	UpgradeClickListener(BillingManager billingManager, Launcher launcher, boolean mustUpgrade)
	{
		this.owner = billingManager;
		this.launcher = launcher;
		this.mustUpgrade = mustUpgrade;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		owner.cancelled = true;
		
		//清除升级包
		BillingManager.clearUpgradeDirectory(launcher.getPackageName());
		
		dialog.cancel();
		
		if(mustUpgrade)
			android.os.Process.killProcess(android.os.Process.myPid());
	}
	

}
