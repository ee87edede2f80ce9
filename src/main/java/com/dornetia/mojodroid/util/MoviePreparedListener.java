/*
 * Once the player is prepared, sets its volume from the "effectsound" setting and starts playback.
 */
package com.dornetia.mojodroid.util;

import android.media.MediaPlayer;

class MoviePreparedListener implements MediaPlayer.OnPreparedListener
{

	final VideoSurfaceCallback owner;
	
	MoviePreparedListener(VideoSurfaceCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		//去除音效
		if (!CommonFunction.isSettingOff(owner.owner.context, "effectsound")) 
		{
		    // When isSettingOff reports false the video plays muted (0, 0); when it reports true,
		    // it plays at full volume (1, 1).
		    owner.owner.mediaPlayer.setVolume(0, 0);
		}
		else 
		{
		    owner.owner.mediaPlayer.setVolume(1, 1);
		}
		
		//开始播放
		owner.owner.mediaPlayer.start();
	}

}
