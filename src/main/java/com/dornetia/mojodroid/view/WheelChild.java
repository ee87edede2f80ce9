/*
 * Holds one WheelView child's state: its view, the rectangle it was last laid out in, its current
 * angle, and baseAngle, the angle kept when the last gesture ended, to which drag offsets are
 * added.
 */
package com.dornetia.mojodroid.view;

import android.graphics.Rect;
import android.view.View;

class WheelChild {
	final WheelView wheel;
	public View view;
	public Rect bounds;
	public double angle;
	public double baseAngle;

	WheelChild( WheelView wheelView ) {
		this.wheel = wheelView;
		this.view = null;
		this.bounds = null;
		this.angle = 0.0f;
		this.baseAngle = 0.0f;
	}
}
