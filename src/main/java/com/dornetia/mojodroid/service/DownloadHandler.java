/*
 * Turns messages from the download thread into updates for the service's progress notification and
 * the update dialog. Message 1 redraws progress. Message 2 finishes the file and either installs
 * it or asks first. Message 3 cleans up and reports failure. The handler reads the service's
 * notification, notificationManager, fileName and activity fields, so onCreate and onStartCommand
 * must run before any message arrives.
 */
package com.dornetia.mojodroid.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.util.CommonFunction;
import com.dornetia.mojodroid.util.LoadingDialog;

import java.io.File;

class DownloadHandler extends Handler {
	
	final DownloadService service;
	
	/**
	 * Last percent drawn, used to skip notification updates until the percent actually rises.
	 */
	int lastProgress = 0;
	String type = null;
	
	DownloadHandler(DownloadService service) {
		this.service = service;
	}
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                int total = msg.arg1;
                int download = msg.arg2;
                // arg1 is the total byte count and arg2 the bytes downloaded so far. The percent
                // string from CommonFunction.getPercent is parsed and truncated, so 41.7 becomes
                // 41.
                int progress = (int) Double.parseDouble(CommonFunction.getPercent(total, download));
                if (total != 0 && download != 0) {
                    // A new notification is posted only when the whole percent grows. Many chunk
                    // messages within one percent cost nothing: 41 after 40 redraws, but a second
                    // 41 does not.
                    if (progress > lastProgress) {
                        service.notification.contentView.setProgressBar(R.id.layout_status_bar_progress, total, download, false);
                        service.notification.contentView.setTextViewText(R.id.layout_status_bar_progress_progress, progress + "%");
                        service.notification.contentView.setTextViewText(
                        		R.id.layout_status_bar_progress_dimension, 
                        		CommonFunction.formatFileSize(download) + "/" + CommonFunction.formatFileSize(total)
                        );
                        service.notificationManager.notify(18, service.notification);
                        lastProgress = progress;
                    }
                }
                break;
            case 2:
            	service.notificationManager.cancel(18);
                String strPath = Environment.getExternalStorageDirectory() 
                        + "/Android/data/" + service.getApplicationContext().getPackageName() 
                        + File.separator + "download/" + service.fileName;
                // Renaming the finished .tmp file to its real name lets installApk find it at the
                // path without the suffix.
                File file = new File(strPath + ".tmp");
                file.renameTo(new File(strPath));
                LoadingDialog.dismiss();
                type = CommonFunction.updateInfo.get("type");
                // When the update type contains "must", a dialog waits for its button, whose
                // listener installs. Any other or missing type installs at once.
                if (type != null && type.contains("must")) {
                    LoadingDialog.show(
                    		service.activity, 
                    		service.getString(R.string.update_choice_title), 
                    		"下载完成，请安装！"
                    );
                    LoadingDialog.getPrimaryButton().setVisibility(View.VISIBLE);
                    LoadingDialog.getProgressBar().setVisibility(View.GONE);
                    LoadingDialog.getPrimaryButton().setText("确定");
                    LoadingDialog.getPrimaryButton().setOnClickListener(new RetryClickListener(this));
                } else {
                    service.installApk();
                }
                break;
            case 3:
            	// Failure cancels the progress notification and the dialog, cleans the download
            	// folder through CommonFunction.deleteFilesExcept, and shows the failure toast.
            	service.notificationManager.cancel(18);
            	LoadingDialog.dismiss();
                type = CommonFunction.updateInfo.get("type");
                if (type != null && type.contains("must")) {
                    
                }
                CommonFunction.deleteFilesExcept(Environment.getExternalStorageDirectory() 
                        + "/Android/data/" + service.getApplicationContext().getPackageName() 
                        + File.separator + "download/", null);
                CommonFunction.showToast(service, service.getString(R.string.download_fail));
                break;
            default:
                break;
        }
    }
	
}
