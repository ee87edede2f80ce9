package com.dornetia.mojodroid.util;

public class NetworkUtil
{
	/**
	 * The state stored by CommonFunction.updateNetworkState and the connectivity receiver.
	 */
	public static boolean isNetworkConnected()
	{
		// Returns the last stored state, not a fresh check, so it can lag until the next update.
		return GameState.isNetworkAvailable();
	}
}
