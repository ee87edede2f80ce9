/*
 * Image view that can paint a badge over its top-right quarter: a scaled background bitmap and a
 * centered text value, drawn after the normal content. show and hide toggle visibility and request
 * a redraw, while setBadgeValue and setBadgeResource only change state that is read at the next
 * draw. Nothing is drawn while hidden or while the value is empty. The scaled bitmap is cached
 * through a weak reference, so any draw may have to decode it again.
 */
package com.dornetia.mojodroid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dornetia.mojodroid.kr_n.gp.R;

import java.lang.ref.WeakReference;

public class BadgeImageView extends ImageView {

	/**
	 * Drawable decoded for the badge background; changing it through setBadgeResource also drops
	 * the cached bitmap.
	 */
	private int badgeImageResource = R.drawable.badge_default;

	private int frontColor = Color.WHITE;

	private boolean isShow = false;

	private String badgeValue = "";

	/**
	 * Cache of the scaled badge bitmap; a cleared reference makes the next draw decode and scale
	 * again.
	 */
	private WeakReference<Bitmap> resource = new WeakReference<Bitmap>(null);

	public BadgeImageView(Context context) {
		super( context );
	}

	public BadgeImageView(Context context, AttributeSet attrs) {
		super( context, attrs );
	}

	@SuppressLint("NewApi")
	public BadgeImageView(Context context, AttributeSet attrs, int defStyle) {
		super( context, attrs, defStyle );
	}

	private void drawBackgroundImage(Canvas canvas) {
		Bitmap b = resource.get();
		if ( b == null ) {
			Bitmap original = BitmapFactory.decodeResource( getResources(),
					badgeImageResource );

			// Scaled to half the view's width and height, so a 200 by 100 view gets a 100 by 50
			// bitmap. A view under 2 pixels in either dimension gives a zero size, which
			// createScaledBitmap rejects. The cached bitmap keeps the size it was made at.
			b = Bitmap.createScaledBitmap( original, getWidth() / 2,
					getHeight() / 2, false );
			resource = new WeakReference<Bitmap>( b );
		}
		// Drawn from x = width/2, y = 0, which fills the top-right quarter.
		canvas.drawBitmap( b, getWidth() / 2, 0, null );
	}

	private void drawBadge(Canvas canvas) {
		Paint p1 = new Paint();
		p1.setColor( frontColor );

		Rect rect = new Rect();

		p1.setTextSize( getResources().getDimensionPixelSize( R.dimen.badge_text_size ) );
		// The height of "A" at this text size serves as the text height for vertical centering.
		p1.getTextBounds( "A", 0, 1, rect );
		String show = badgeValue;
		// Centers the text on the middle of the top-right quarter. For a 200 by 100 view,
		// 60-pixel-wide text and a 20-pixel-tall A, x = 150 - 30 = 120 and the baseline y = 25 +
		// 10 = 35. The width and height terms use integer division.
		float x = getWidth() * 3 / 4 - p1.measureText( badgeValue ) / 2;
		float y = getHeight() / 4 + ( rect.bottom - rect.top ) / 2;
		canvas.drawText( show, x, y, p1 );
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw( canvas );
		// The badge is painted after super.dispatchDraw, so it sits on top of the image.
		if ( isShow && !"".equals( badgeValue ) ) {
			drawBackgroundImage( canvas );
			drawBadge( canvas );
		}
	}

	public void hide() {
		isShow = false;
		postInvalidate();
	}

	public void setBadgeResource(int resource) {
		this.badgeImageResource = resource;
		// the scaled bitmap of the old resource is decoded again from the new one
		this.resource = new WeakReference<Bitmap>( null );
	}

	/**
	 * No redraw is requested; the new value appears at the next draw, such as one caused by show
	 * or hide.
	 */
	public void setBadgeValue(String badgeValue) {
		this.badgeValue = badgeValue;

	}

	public void show() {
		isShow = true;
		postInvalidate();
	}

}
