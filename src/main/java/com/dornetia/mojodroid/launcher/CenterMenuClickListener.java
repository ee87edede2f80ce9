/*
 * Cycles the center button through three states kept in its tag. State 0 goes to 1: the wheel
 * appears, the stable ring animates in and the scroll ring is hidden. State 1 goes to 2: the
 * stable ring is swapped for the scroll ring. State 2 goes to 0: the wheel animates out and is
 * removed when the animation ends. After the switch, the new state is reported to the current web
 * page.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

class CenterMenuClickListener implements View.OnClickListener {

		final Launcher launcher;
		
		CenterMenuClickListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public void onClick(View view) {

			// Stays "0" if the tag matches none of the three known states, so the page is then
			// told 0.
			String statusCode = "0";
			// When clickable is false the whole click is ignored, including the JavaScript call.
			if (launcher.clickable) {

				// The tag must be set; a null tag makes toString throw.
				String currentState = view.getTag().toString();

				if ("CENTER_MENU_STATUS_0".equals(currentState)) {

					launcher.centerMenu.setImageResource(R.drawable.center_menu_1);
					launcher.centerMenu.setTag("CENTER_MENU_STATUS_1");
					launcher.wheelView.setVisibility(View.VISIBLE);

					Animation centerMenuShowAnimation = AnimationUtils
							.loadAnimation(launcher.getBaseContext(), R.anim.wheel_show);

					// When the animation ends, the listener chooses the stable ring's visibility
					// based on whether the scroll ring is showing.
					centerMenuShowAnimation
							.setAnimationListener(new WheelStableAnimationListener(this));

					launcher.wheelViewStable.setAnimation(centerMenuShowAnimation);
					launcher.wheelViewScroll.setVisibility(View.INVISIBLE);

					statusCode = "1";

				} else if ("CENTER_MENU_STATUS_1".equals(currentState)) {

					launcher.centerMenu.setImageResource(R.drawable.center_menu_2);
					launcher.centerMenu.setTag("CENTER_MENU_STATUS_2");
					launcher.wheelView.setVisibility(View.VISIBLE);

					launcher.wheelViewStable.setVisibility(View.INVISIBLE);
					launcher.wheelViewScroll.setVisibility(View.VISIBLE);

					statusCode = "2";

				} else if ("CENTER_MENU_STATUS_2".equals(currentState)) {

					launcher.centerMenu.setImageResource(R.drawable.center_menu_0);
					launcher.centerMenu.setTag("CENTER_MENU_STATUS_0");

					Animation centerMenuHideAnimation = AnimationUtils
							.loadAnimation(launcher.getBaseContext(), R.anim.wheel_hide);
					centerMenuHideAnimation.setAnimationListener(new CenterMenuHideListener(this));
					// The wheel stays visible while the hide animation runs;
					// CenterMenuHideListener sets it GONE only at the end.
					launcher.wheelView.startAnimation(centerMenuHideAnimation);

					// The status goes to Mojo.gap.extraMenuStatus; for example, a click in state 1
					// sends '2'.
					statusCode = "0";
				}

				((WebView) launcher.mViewSwitcher
						.getCurrentView()).loadUrl("javascript:Mojo.gap.extraMenuStatus('"
						+ statusCode + "')");

			}
		}
		
	}
