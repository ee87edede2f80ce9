/*
 * Surface callback that plays the MediaAnimationHandler's video. On each surface change it
 * replaces any old MediaPlayer with a new one that draws on the holder, loads animationPath, and
 * attaches the prepared, completion, seek and error listeners. It then prepares asynchronously so
 * that MoviePreparedListener can start playback. When the surface is destroyed, it hides the
 * overlay.
 */
package com.dornetia.mojodroid.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

class VideoSurfaceCallback implements SurfaceHolder.Callback
{

	final MediaAnimationHandler owner;
	
	VideoSurfaceCallback(MediaAnimationHandler owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{
		try 
		{
			//如果已经开启视频，就先关闭
			if (owner.mediaPlayer != null) 
		    {
		    	// surfaceChanged can run more than once, so any earlier player is stopped and
		    	// released before a new one takes the surface.
		    	owner.mediaPlayer.stop();
		    	owner.mediaPlayer.release();
		    	owner.mediaPlayer = null;
		    }

			owner.mediaPlayer = new MediaPlayer();
			owner.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    //将视频内容显示在SurfaceView上
			owner.mediaPlayer.setDisplay(holder);
			
		    //装载视频
		    try 
		    {
		    	owner.mediaPlayer.setDataSource(owner.context, Uri.parse(owner.animationPath));
		    }
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
		    	return;
		    }
		    
			//设置视频准备
		    owner.mediaPlayer.setOnPreparedListener(new MoviePreparedListener(this));

			//设置播放完成
			owner.mediaPlayer.setOnCompletionListener(new MovieCompletionListener(this));
			
			//seek完成
			owner.mediaPlayer.setOnSeekCompleteListener(new MovieSeekListener(this));
			
			//设置视频播放出错
			owner.mediaPlayer.setOnErrorListener(new MovieErrorListener(this));
            
			// prepareAsync returns at once, and playback starts only in onPrepared; any exception
			// thrown in this method is only printed.
			owner.mediaPlayer.prepareAsync();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		//隐藏视频触摸层
		owner.overlayLayout.setVisibility(View.GONE);
	}	
}
