/*
 * Click handler for one badge in the main (scrolling) wheel menu: it hides that badge and forwards
 * the click to the launcher's wheel-menu handler.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

import com.dornetia.mojodroid.view.BadgeImageView;

class BadgeClickListener implements View.OnClickListener{

		final MainMenuAdapter adapter;
		private final BadgeImageView badge;
		private final int position;
		
		BadgeClickListener(MainMenuAdapter adapter,BadgeImageView badge,int position){
			this.adapter=adapter;
			this.badge=badge;
			this.position=position;
		}
		
		@Override
		public void onClick(View view) {		
			badge.hide();
			// Adapter positions 0–6 become menu codes 11–17; for example, position 3 sends 14.
			adapter.launcher.wheelMenuClick(position+11);
			
		}
		
	}
