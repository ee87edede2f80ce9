package com.dornetia.mojodroid.util;

/**
 * Called with the resource id when playback ends, fails, or is skipped.
 */
public interface ItemSelectListenerContract 
{

	/**
	 * 动画播放结束回调
	 * @param resId
	 */
	void onResult(int resId);
}
