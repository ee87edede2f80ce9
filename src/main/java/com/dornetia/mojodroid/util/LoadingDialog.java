/*
 * Shows a loading dialog that cannot be cancelled, using the custom R.layout.dialog. show creates
 * and shows an AlertDialog, swaps in that content view, hides both buttons and fills in the title
 * and message. The views stay in static fields so callers can later reach the primary button and
 * progress bar, and dismiss closes the dialog shown last.
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornetia.mojodroid.launcher.R;

public class LoadingDialog 
{
	private static Button secondaryButton;
	private static Button primaryButton;
	private static AlertDialog dialog;
	private static ProgressBar progressBar;
	private static TextView messageView;
	private static TextView titleView;
	
	public static void dismiss()
	{
		if(dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * Each call replaces the static references, so an earlier dialog that is still open can no
	 * longer be dismissed through this class.
	 */
	public static void show(Activity activity, String title, String message)
	{
		//使用text dialog
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog);
		primaryButton = (Button)window.findViewById(R.id.primary_button);
		primaryButton.setVisibility(View.GONE);
		secondaryButton = (Button)window.findViewById(R.id.secondary_button);
		secondaryButton.setVisibility(View.GONE);
		titleView = (TextView)window.findViewById(R.id.title);
		titleView.setText(title);
		messageView = (TextView)window.findViewById(R.id.text);
		messageView.setText(message);
		progressBar = (ProgressBar)window.findViewById(R.id.progress_bar);
		
		//不可以关闭
		dialog.setCancelable(false);
	}

	public static Button getPrimaryButton()
	{
		return primaryButton;
	}
	
	public static ProgressBar getProgressBar()
	{
		return progressBar;
	}
}
