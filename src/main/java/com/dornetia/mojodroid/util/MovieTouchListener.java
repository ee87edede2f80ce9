/*
 * Consumes every touch on the video overlay. A touch ends playback only when
 * GameState.skipRequested is set, which the handler then clears, or when cutscene03b is playing;
 * in that case it releases the player, hides the overlay, media and GL views, and reports the
 * resource id.
 */
package com.dornetia.mojodroid.util;

import android.view.MotionEvent;
import android.view.View;

import com.dornetia.mojodroid.launcher.R;

class MovieTouchListener implements View.OnTouchListener
{
	final MediaAnimationHandler owner;
	
	MovieTouchListener(MediaAnimationHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(GameState.skipRequested || owner.resId == R.raw.cutscene03b)
		{
		    //跳过开场动画
			GameState.skipRequested = false;
			
			//结束播放，关闭视频承载层,释放player
			if (owner.mediaPlayer != null) 
			{
				owner.mediaPlayer.stop();
				owner.mediaPlayer.release();
				owner.mediaPlayer = null;
			}
			
			owner.overlayLayout.setVisibility(View.GONE);
    		owner.mediaView.setVisibility(View.GONE);
    		owner.glView.setVisibility(View.GONE);

			if(owner.listener != null)
			owner.listener.onResult(owner.resId);
		}

		return true;
	}

}
