/*
 * Runs when the stable ring's show animation, started by CenterMenuClickListener, ends. It keeps
 * the stable ring visible only when the scroll ring is not showing.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.animation.Animation;

class WheelStableAnimationListener implements Animation.AnimationListener {

		final CenterMenuClickListener owner;
		
		WheelStableAnimationListener(CenterMenuClickListener owner){
			this.owner=owner;
		}
		
		
		@Override
		public void onAnimationEnd(Animation animation) {

			// If the state moved on to the scroll ring during the animation, the stable ring is
			// hidden so the two rings never show together.
			if (owner.launcher.wheelViewScroll.getVisibility() == View.VISIBLE) {

				owner.launcher.wheelViewStable.setVisibility(View.INVISIBLE);
			} else {

				owner.launcher.wheelViewStable.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
