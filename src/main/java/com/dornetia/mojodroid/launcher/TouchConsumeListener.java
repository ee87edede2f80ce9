/*
 * Touch listener that marks every event as handled, so each touch on the view it is attached to is
 * consumed here and the view's own touch handling does not run.
 */
package com.dornetia.mojodroid.launcher;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener{

		final Launcher launcher;
		
		TouchConsumeListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			return true;
		}
		
	}
