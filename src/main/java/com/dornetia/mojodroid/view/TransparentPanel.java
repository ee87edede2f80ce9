/*
 * LinearLayout that paints a translucent black rectangle over its whole measured area before
 * drawing its children, so the children appear on a dimmed background.
 */
package com.dornetia.mojodroid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {

	private Paint borderPaint;
	private Paint innerPaint;

	public TransparentPanel(final Context context, AttributeSet attrs) {
		super( context, attrs );

		innerPaint = new Paint();
		// Alpha 153 of 255 makes the fill about 60 percent opaque.
		innerPaint.setARGB( 153, 0, 0, 0 );

		borderPaint = new Paint();
		borderPaint.setARGB( 153, 0, 0, 0 );
		borderPaint.setAntiAlias( true );
		borderPaint.setStyle( Paint.Style.STROKE );
		borderPaint.setStrokeWidth( 2 );

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF rectF = new RectF();
		rectF.set( 0, 0, getMeasuredWidth(), getMeasuredHeight() );
		// Corner radii of 0 make this a plain rectangle; it is drawn before super.dispatchDraw, so
		// the children cover it.
		canvas.drawRoundRect( rectF, 0, 0, innerPaint );
		super.dispatchDraw( canvas );
	}
}
