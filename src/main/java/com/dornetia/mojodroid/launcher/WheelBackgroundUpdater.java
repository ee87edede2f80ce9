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
			switch (code) {
			case 7:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(1, 2130837529);
				} else {
					launcher.wheelViewStable.setChildBackground(1, 2130837528);

				}
				
				break;
			case 8:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(2, 2130837543);
				} else {
					launcher.wheelViewStable.setChildBackground(2, 2130837542);

				}
				
				break;
			case 9:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(3, 2130837557);
				} else {
					launcher.wheelViewStable.setChildBackground(3, 2130837556);

				}
				
				break;
			case 10:
				
				if (enabled) {
					launcher.wheelViewStable.setChildBackground(4, 2130837571);
				} else {
					launcher.wheelViewStable.setChildBackground(4, 2130837570);

				}
				
				break;

			case 11:
				
				if (enabled) {
					launcher.wheelViewScroll.setChildBackground(0, 2130837574);
				} else {
					launcher.wheelViewScroll.setChildBackground(0, 2130837573);
				}
				
				break;
				
			case 14:
				
				if (enabled) {
					launcher.wheelViewScroll.setChildBackground(3, 2130837603);
				} else {
					launcher.wheelViewScroll.setChildBackground(3, 2130837602);
				}
				
				break;
				
			default:
				break;
			}
			
		}
	}
