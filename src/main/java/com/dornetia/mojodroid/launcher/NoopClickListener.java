package com.dornetia.mojodroid.launcher;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

		final Launcher launcher;
		
		NoopClickListener(Launcher launcher){
			this.launcher=launcher;
		}
		
		public void onClick(View v) {
			// just ignore this action
		}
		
	}
