/*
 * Click handler for one badge in the bottom (stable) wheel menu: it hides that badge and passes an
 * offset menu code to the launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

import com.dornetia.mojodroid.view.BadgeImageView;

class BottomBadgeClickListener implements View.OnClickListener{

		final BottomMenuAdapter adapter;
		private final BadgeImageView badge;
		private final int position;
		
		BottomBadgeClickListener(BottomMenuAdapter adapter,BadgeImageView badge,int position){
			this.adapter=adapter;
			this.badge=badge;
			this.position=position;
		}
		
		@Override
		public void onClick(View view) {		
			badge.hide();
			// Positions 0–4 become codes 6–10; for example, position 1 sends 7, the code
			// WheelBackgroundUpdater uses for stable child 1.
			adapter.launcher.wheelMenuClick(position+6);
			
		}
		
	}
