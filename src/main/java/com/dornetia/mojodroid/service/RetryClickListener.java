/*
 * Listener for the update dialog's button. Each click installs the downloaded package through the
 * owning handler's service.
 */
package com.dornetia.mojodroid.service;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	
	final DownloadHandler owner;
	
	RetryClickListener(DownloadHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.service.installApk();
	}

}
