/*
 * SurfaceView whose measuring ignores its content. With mVideoWidth and mVideoHeight left at 0,
 * getDefaultSize returns the spec size under AT_MOST or EXACTLY and 0 under UNSPECIFIED, so the
 * view takes whatever size its parent offers.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class MediaView extends SurfaceView {

	private int mVideoHeight = 0;
	private int mVideoWidth = 0;

	public MediaView(Context context) {
		super( context );
	}

	public MediaView(Context context, AttributeSet attrs) {
		super( context, attrs );
	}

	public MediaView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension( getDefaultSize( mVideoWidth, widthMeasureSpec ),
				getDefaultSize( mVideoHeight, heightMeasureSpec ) );
	}
}
