/*
 * When the video finishes, hides the overlay and media views of the MediaAnimationHandler reached
 * through owner.owner, and reports the played resource id to its listener if one is set.
 */
package com.dornetia.mojodroid.util;

import android.media.MediaPlayer;
import android.view.View;

class MovieCompletionListener implements MediaPlayer.OnCompletionListener
{

	final VideoSurfaceCallback owner;
	
	MovieCompletionListener(VideoSurfaceCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		//隐藏视频触摸层
		owner.owner.overlayLayout.setVisibility(View.GONE);
		owner.owner.mediaView.setVisibility(View.GONE);
		
		//播放完成事件
		if(owner.owner.listener != null)
			owner.owner.listener.onResult(owner.owner.resId);
	}

}
