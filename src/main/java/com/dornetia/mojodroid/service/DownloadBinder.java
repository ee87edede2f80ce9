/*
 * Binder that DownloadService returns from onBind, holding the service that created it.
 */
package com.dornetia.mojodroid.service;

import android.os.Binder;

public class DownloadBinder extends Binder {
	
	final DownloadService service;
	
	public DownloadBinder(DownloadService service) {
		this.service = service;
	}
	
}
