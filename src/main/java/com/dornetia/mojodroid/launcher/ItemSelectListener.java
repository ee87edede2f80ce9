/*
 * Reacts to a selection result. Only menu_item1 has an effect: it shows the ratings view and plays
 * a sound effect through the sound service connector. Other ids are ignored.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

import com.dornetia.mojodroid.util.ItemSelectListenerContract;

class ItemSelectListener implements ItemSelectListenerContract {
		
		final Launcher launcher;
		
		ItemSelectListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public void onResult(int selectedId) {
			if(selectedId==R.id.menu_item1){
				launcher.ratings_all.setVisibility(View.VISIBLE);
				launcher.mSoundServiceConnector.getService().playEffect(null);
			}
			
		}
		
	}
