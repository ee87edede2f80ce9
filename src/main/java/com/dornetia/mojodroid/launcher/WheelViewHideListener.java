/*
 * Sets the launcher's wheel view to GONE when the animation it is attached to ends, so the wheel
 * stays drawn until then. Start and repeat events are ignored.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.animation.Animation;

class WheelViewHideListener implements Animation.AnimationListener{

		final Launcher launcher;
		
		WheelViewHideListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		
		@Override
		public void onAnimationEnd(Animation animation) {

			launcher.wheelView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
