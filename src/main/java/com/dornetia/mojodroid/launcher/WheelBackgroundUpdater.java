/*
 * Runnable that sets one wheel child's on or off background. The code picks the child: codes 7–10
 * select stable children 1–4, and codes 11 and 14 select scroll children 0 and 3. The enabled flag
 * picks the image.
 */
package com.dornetia.mojodroid.launcher;

class WheelBackgroundUpdater implements Runnable {

		final Launcher launcher;
		
		private final boolean enabled;
		private final int code;
		
		WheelBackgroundUpdater(Launcher launcher,int code, boolean enabled){
			this.code=code;
			this.enabled=enabled;
			this.launcher=launcher;
		}
		
		@Override
		public void run() {
			// For example, code 9 with enabled true gives stable child 3 the wheel_stable_3_on
			// image.
			switch (code) {
			case 7:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(1, R.drawable.wheel_stable_1_on);
				} else {
					launcher.wheelViewStable.setChildBackground(1, R.drawable.wheel_stable_1_off);

				}
				
				break;
			case 8:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(2, R.drawable.wheel_stable_2_on);
				} else {
					launcher.wheelViewStable.setChildBackground(2, R.drawable.wheel_stable_2_off);

				}
				
				break;
			case 9:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(3, R.drawable.wheel_stable_3_on);
				} else {
					launcher.wheelViewStable.setChildBackground(3, R.drawable.wheel_stable_3_off);

				}
				
				break;
			case 10:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(4, R.drawable.wheel_stable_4_on);
				} else {
					launcher.wheelViewStable.setChildBackground(4, R.drawable.wheel_stable_4_off);

				}
				
				break;

			// The scroll codes follow BadgeClickListener's position plus 11, so position 0 gives
			// 11.
			case 11:
				
				if (enabled) {
					launcher.wheelViewScroll.setChildBackground(0, R.drawable.wheel_scroll_0_on);
				} else {
					launcher.wheelViewScroll.setChildBackground(0, R.drawable.wheel_scroll_0_off);
				}
				
				break;
				
			case 14:
				
				if (enabled) {
					launcher.wheelViewScroll.setChildBackground(3, R.drawable.wheel_scroll_3_on);
				} else {
					launcher.wheelViewScroll.setChildBackground(3, R.drawable.wheel_scroll_3_off);
				}
				
				break;
				
			// Any other code, such as 6, 12 or 13, changes nothing.
			default:
				break;
			}
			
		}
	}
