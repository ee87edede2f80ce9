/*
 * On a player error, stops and releases the handler's MediaPlayer, hides the overlay and media
 * views, and reports the resource id to the listener as if playback had ended.
 */
package com.dornetia.mojodroid.util;

import android.media.MediaPlayer;
import android.view.View;

class MovieErrorListener implements MediaPlayer.OnErrorListener
{
	final VideoSurfaceCallback owner;
	
	MovieErrorListener(VideoSurfaceCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		try
		{
		    owner.owner.mediaPlayer.stop();
		    owner.owner.mediaPlayer.release();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// the player is done with, whether or not stop and release went through
		owner.owner.mediaPlayer = null;
		
		//隐藏视频触摸层
		owner.owner.overlayLayout.setVisibility(View.GONE);
		owner.owner.mediaView.setVisibility(View.GONE);
		
		if(owner.owner.listener != null)
			owner.owner.listener.onResult(owner.owner.resId);
		
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}

}
