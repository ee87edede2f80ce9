/*
 * Holds process-wide game flags and values in static fields: sound and music switches, device and
 * player identity, the login, logout, background and foreground event names, the pending target
 * and level, the screen size, and a few UI states. MovieTouchListener clears skipRequested, and
 * UninstallClickListener sets uninstallState to 1.
 */
package com.dornetia.mojodroid.util;

public class GameState
{
    public static boolean soundEnabled = false;
    public static boolean musicEnabled = false;
    
    public static String deviceId = "";
    public static String playerName = "";
    public static String sessionId = "";
    public static String loginEvent = "login";
    public static String logoutEvent = "logout";
    public static String backgroundEvent = "background";
    public static String foregroundEvent = "foreground";
    
    public static int pendingTarget = 0;
    public static int pendingLevel = 0;

	/**
	 * Read and written only through the accessors below.
	 */
	private static boolean networkAvailable = false;
    private static boolean wifiConnected;
    
    public static long lastEventTime = 0l;

	public static boolean skipRequested = false;

	public static int uninstallState = 0;

	public static int updateNoticeState = 0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	

	public static void setNetworkAvailable(boolean networkAvailable) 
    {		
		GameState.networkAvailable = networkAvailable;
    }

	public static boolean isNetworkAvailable()
	{		
		return networkAvailable;
	}

    public static void setWifiConnected(boolean wifiConnected) 
    {
		GameState.wifiConnected = wifiConnected;
    }


}
