/*
 * Binding callback for SoundService. On connect it unwraps the SoundBinder and keeps the service,
 * and on disconnect it clears it, so getService returns null before binding and after the service
 * goes away.
 */
package com.dornetia.mojodroid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class SoundServiceConnector implements ServiceConnection {
	
	private SoundService service;
	
	public SoundService getService() {
		return service;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((SoundBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		service = null;
	}

}
