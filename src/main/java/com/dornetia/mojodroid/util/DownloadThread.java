/*
 * Background step of the upgrade flow that BillingManager.showUpgradePrompt starts. Unless the
 * shared cancelled flag is set, it opens the download page, then asks the system to install the
 * apk from the upgrade folder and cancels the progress dialog. The flag is read again after the
 * page opens, so a cancel pressed in between stops the install step.
 */
package com.dornetia.mojodroid.util;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;

import java.io.File;
import java.io.IOException;

class DownloadThread extends Thread
{
	
	private final Launcher launcher;
	private final boolean mustUpgrade;
	final BillingManager owner;
	
	DownloadThread(BillingManager billingManager, Launcher launcher, boolean isMustUpgrade)
	{
		this.owner = billingManager;
		this.launcher = launcher;
		this.mustUpgrade = isMustUpgrade;
	}
	
	@Override
	public void run()
	{
		// A thread needs a Looper before it can create a Handler or a dialog; the loop() call in
		// finally then processes this thread's messages.
		Looper.prepare();
		
		try 
		{
			//下载流程本身不抛出IOException，保留出错提示分支
			if (false)
			{
				throw new IOException();
			}

			//是否取消
			if (owner.cancelled) 
			{
				// Returning here still runs finally, so the Looper is entered even for a cancelled
				// thread.
				return;
			}

			//打开下载页面
			owner.openDownloadPage(launcher);
			
			//是否取消
			if (owner.cancelled) 
			{
				return;
			}
			
			// The apk name comes from the version in updateInfo, and getApkFile returns null if
			// that file is absent.
			File apkFile = BillingManager.getApkFile(launcher.getPackageName());
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
	        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
	        // Request code 1 marks the install result for the launcher, and the MIME type sends
	        // the file to the package installer.
	        launcher.startActivityForResult(installIntent, 1);
	        
	        owner.progressDialog.cancel();
		} 
		catch (IOException e) 
		{
			Log.w(BillingManager.TAG, e.getMessage());
			owner.progressDialog.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(launcher)
											.setIcon(R.drawable.app_icon)
											.setTitle(launcher.getString(R.string.billing_network_error_title))
											.setMessage(e.getMessage())
											.setPositiveButton(launcher.getString(R.string.billing_network_error_button), 
													new RetryClickListener(this, launcher))
											.setNegativeButton(mustUpgrade ? launcher.getString(R.string.billing_dialog_quit_button) : launcher.getString(R.string.billing_dialog_cancel_button), new CancelClickListener(this, mustUpgrade));
			builder.create();
			builder.show();
		}
		finally
		{
			Looper.loop();
			Looper.myLooper().quit();
		}
	}
}
