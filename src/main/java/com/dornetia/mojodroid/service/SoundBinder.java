/*
 * Binder that SoundService returns from onBind; bound clients such as SoundServiceConnector call
 * getService to reach the service.
 */
package com.dornetia.mojodroid.service;

import android.os.Binder;

public class SoundBinder extends Binder {
	
	final SoundService service;
	
	public SoundBinder(SoundService service) {
		this.service = service;
	}
	
	public SoundService getService() {
		return service;
	}

}
