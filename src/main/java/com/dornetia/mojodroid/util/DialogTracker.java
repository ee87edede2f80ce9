/*
 * Holds one alert dialog in static fields: prepare sets up a builder with icon, title and message,
 * show creates and shows the dialog, and dismiss cancels it and clears both fields. While a dialog
 * is open, prepare and show do nothing.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.dornetia.mojodroid.launcher.R;

public class DialogTracker 
{
	private static AlertDialog.Builder builder = null;
	
	private static AlertDialog dialog = null;

	public static void show() 
	{
		if(dialog == null)
		{
		    dialog = builder.create();
		    dialog.show();
		}
	}
	
	public static void prepare(Activity activity, String title, String msg)
	{
		if(dialog == null)
		{
		    builder = new AlertDialog.Builder(activity);
		    builder.setIcon(R.drawable.app_icon);
		    builder.setTitle(title);
		    builder.setMessage(msg);
		}
	}

	public static AlertDialog.Builder getBuilder()
	{
		return builder;
	}

	public static void dismiss() 
	{
		if(dialog != null)
		{
		    dialog.cancel();
		    
		    builder = null;
		    dialog = null;
		}
	}

}
