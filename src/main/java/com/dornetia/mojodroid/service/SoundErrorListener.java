/*
 * Handles background music errors by stopping and releasing the service's player. The field is
 * cleared in a finally block even if either call throws.
 */
package com.dornetia.mojodroid.service;

import android.media.MediaPlayer;

class SoundErrorListener implements MediaPlayer.OnErrorListener {
	
	final SoundService service;
	
	SoundErrorListener(SoundService service) {
		this.service = service;
	}
	
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (service.musicPlayer != null ) {
            try {
            	service.musicPlayer.stop();
            	service.musicPlayer.release();
            } finally {
            	service.musicPlayer = null;
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
    
}
