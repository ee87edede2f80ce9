/*
 * Runs the app upgrade flow. It derives an upgrade folder and an apk name from the package name
 * and CommonFunction.updateInfo, then shows a progress dialog and starts a DownloadThread, or
 * sends the update's downloadUrl to a viewer or to DownloadService. One lazily created instance
 * holds the dialog and the cancelled flag; the dialog's button sets that flag and the thread reads
 * it.
 */
package com.dornetia.mojodroid.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;
import com.dornetia.mojodroid.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BillingManager 
{
    static final String TAG = BillingManager.class.getSimpleName();
	
	//升级进度框及取消标记
	ProgressDialog progressDialog = null;
	/**
	 * UpgradeClickListener sets this to true, and DownloadThread checks it between its steps.
	 */
	boolean cancelled = false;
	
	public static BillingManager instance = null;
	
	public static BillingManager getInstance()
	{
		// Creates the instance on the first call; the method is not synchronized.
		if (instance == null) 
		{
			instance = new BillingManager();
		}
		
		return instance;
	}
	
	//无参数构造函数
	public BillingManager()
	{
		
	}
	
	/**
	 * 获取升级包路径
	 * @param packageName
	 * @return
	 */
	public static String getUpgradeDirectory(String packageName) 
	{
		// For package p this is <external storage>/Android/data/p/upgrade/, ending in a separator
		// so a file name can be appended directly.
		return Environment.getExternalStorageDirectory() + "/Android/data/" + packageName + File.separator + "upgrade" + File.separator;
	}

	/**
	 * 根据包名获取apk File文件
	 * @param packageName
	 * @return
	 */
	public static File getApkFile(String packageName) 
	{
		String upgradeDirectory = getUpgradeDirectory(packageName);
		File file = new File(upgradeDirectory, getApkFileName());

		// Gives null, not a File, when no apk has been downloaded yet.
		if (!file.exists()) 
		{
			return null;
		} 
		else 
		{
			return file;
		}
	}

	/**
	 * 获取升级包名字
	 * @return
	 */
	public static String getApkFileName()
	{
		// Needs the "version" entry of updateInfo, so that map must be filled first; version 2.1
		// gives sanguolaile_v2.1.apk.
		return "sanguolaile_v"
				+ CommonFunction.updateInfo.get("version")
				+ ".apk";

	}

	/**
	 * 准备升级包文件夹
	 * @param packageName
	 */
	public static void prepareUpgradeDirectory(String packageName) 
	{
		File dir = new File(getUpgradeDirectory(packageName));
		
		// File.mkdir creates only the last folder in the path; a folder that already exists is
		// emptied instead.
		if (!dir.exists())
			dir.mkdir();
		else
			clearUpgradeDirectory(packageName);
	}

	/**
	 * 清理升级包文件夹
	 * @param packageName
	 */
	public static void clearUpgradeDirectory(String packageName) 
	{
		ArrayList<String> whiteList = new ArrayList<String>();
		whiteList.add("upgrade");
		CommonFunction.deleteFilesExcept(getUpgradeDirectory(packageName), whiteList);
	}
	
	/**
	 * 提示用户升级
	 * @param launcher
	 */
	public void showUpgradePrompt(final Launcher launcher) 
	{
		//是否强制升级的flag
		final boolean isMustUpgrade = CommonFunction.updateInfo.get("type").contains("must");
		
		//准备升级目录
		prepareUpgradeDirectory(launcher.getPackageName());

		// With a "must" type the single button quits the process, otherwise it cancels; Back and
		// outside taps cannot close the dialog.
		progressDialog = new ProgressDialog(launcher);
		progressDialog.setIcon(R.drawable.app_icon);
		progressDialog.setTitle(launcher.getString(R.string.billing_menu_upgrading_button));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setMessage(launcher.getString(R.string.download_prompt));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setButton(isMustUpgrade ? launcher.getString(R.string.billing_dialog_quit_button) : launcher.getString(R.string.billing_dialog_cancel_button), 
				new UpgradeClickListener(this, launcher, isMustUpgrade));
		progressDialog.show();

		// The thread starts after show(), so the dialog it cancels already exists.
		new DownloadThread(this, launcher, isMustUpgrade).start();	
	}
	
	/**
	 * 打开下载页面
	 * @param launcher
	 */
	public void openDownloadPage(Launcher launcher) 
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Uri content_url = Uri.parse(CommonFunction.updateInfo.get("downloadUrl"));
		intent.setData(content_url);
		launcher.startActivityForResult(intent, 3);
	}

	/**
	 * 升级：由DownloadService下载新版本并安装
	 * @param launcher
	 */
	public void startPurchase(Launcher launcher) throws IOException
	{
		// Uses a download folder next to the upgrade folder; mkdirs also creates missing parents,
		// and a failure throws before any dialog opens.
		File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + launcher.getPackageName() + File.separator + "download");
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			throw new IOException("Cannot create " + dir);
		}
		LoadingDialog.show(launcher, launcher.getString(R.string.update_choice_title), launcher.getString(R.string.download_prompt));
		Intent intent = new Intent(launcher, DownloadService.class);
		intent.putExtra("url", CommonFunction.updateInfo.get("downloadUrl"));
		intent.putExtra("fileName", getApkFileName());
		launcher.startService(intent);
	}

	/**
	 * 打开下载页面
	 * @param launcher
	 */
	public void restorePurchases(Launcher launcher)
	{
		openDownloadPage(launcher);
	}

}
