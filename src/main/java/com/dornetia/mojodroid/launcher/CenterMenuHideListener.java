/*
 * Finishes the hide step started by CenterMenuClickListener: when the wheel-hide animation ends,
 * the wheel view is set to GONE. The wheel is drawn for the whole animation and takes no layout
 * space afterwards.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.animation.Animation;

class CenterMenuHideListener implements Animation.AnimationListener{

		final CenterMenuClickListener owner;
		
		CenterMenuHideListener(CenterMenuClickListener owner){
			this.owner=owner;
		}
		
		
		@Override
		public void onAnimationEnd(Animation animation) {

			owner.launcher.wheelView.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
