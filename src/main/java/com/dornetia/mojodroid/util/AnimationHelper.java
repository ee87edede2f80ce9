/*
 * Sends play and stop requests to the launcher's animation handler as Messages: what 0 plays the
 * resource id stored in a Bundle under "ResId", and what 2 stops. The two play methods share one
 * static timestamp, so a play request that comes within 1000 ms of the last accepted one, from
 * either method, is dropped.
 */
package com.dornetia.mojodroid.util;

import android.os.Bundle;
import android.os.Message;

import com.dornetia.mojodroid.launcher.Launcher;

public class AnimationHelper
{
	//记录上次播放的时间
	public static long lastPlayTime = 0l;
	
	//记录此次播放的时间
	public static long nowTime = 0l;
	
	/**
	 * 发送动画播放消息
	 * @param launcher
	 * @param resId
	 */
	public static void playAnimation(Launcher launcher, int resId)
	{
		//判断时间间隔
		nowTime = System.currentTimeMillis();
		//如果间隔时间小于1s，则不播放动画
		if(Math.abs(nowTime - lastPlayTime) < 1000)
		{
			// A gap of 400 ms (last 5000, now 5400) returns here, while a gap of exactly 1000 ms
			// goes on, since the test is strict.
			return;
		}
		//更新上次播放的时间
		lastPlayTime = nowTime;
		
		//发送播放消息
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("ResId", resId);
		msg.setData(bundle);
		launcher.getAnimationHandler().sendMessage(msg);
	}
	
	/**
	 * 发送动画播放消息，带回调
	 * @param launcher
	 * @param resId
	 * @param callback
	 */
	public static void playAnimationWithCallback(Launcher launcher, int resId, ItemSelectListenerContract callback)
	{
		//判断时间间隔
		nowTime = System.currentTimeMillis();
		//如果间隔时间小于1s，则不播放动画
		if(Math.abs(nowTime - lastPlayTime) < 1000)
		{
			// A dropped request returns before setListener, so its callback is never registered.
			return;
		}
		//更新上次播放的时间
		lastPlayTime = nowTime;
		
		//设置回调函数
		launcher.getAnimationHandler().setListener(callback);
		
		//发送播放消息
		Message msg = new Message();
		msg.what = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("ResId", resId);
		msg.setData(bundle);
		launcher.getAnimationHandler().sendMessage(msg);
	}
	
	/**
	 * 发送停止动画播放消息
	 * @param launcher
	 */
	public static void sendStopAnimation(Launcher launcher)
	{
		Message msg = new Message();
		// Stop requests skip the throttle and leave lastPlayTime unchanged.
		msg.what = 2;
		launcher.getAnimationHandler().sendMessage(msg);
	}
	
}
