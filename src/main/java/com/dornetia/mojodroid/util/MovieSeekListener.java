/*
 * Treats a finished seek as the end of the video: it hides the overlay and media views and reports
 * the resource id to the listener, the same as on completion.
 */
package com.dornetia.mojodroid.util;

import android.media.MediaPlayer;
import android.view.View;

class MovieSeekListener implements MediaPlayer.OnSeekCompleteListener
{
	final VideoSurfaceCallback owner;
	
	MovieSeekListener(VideoSurfaceCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		//隐藏视频触摸层
	    owner.owner.overlayLayout.setVisibility(View.GONE);
	    owner.owner.mediaView.setVisibility(View.GONE);

		if(owner.owner.listener != null)
			owner.owner.listener.onResult(owner.owner.resId);
	}

}
