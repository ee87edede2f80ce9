/*
 * Supplies the five badge views of the stable wheel. Each view gets a fixed background and a
 * BottomBadgeClickListener that carries its position.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornetia.mojodroid.view.BadgeImageView;

class BottomMenuAdapter extends BaseAdapter {

		final Launcher launcher;
		
		BottomMenuAdapter(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public int getCount() {
			// The item count is fixed, so positions always run from 0 to 4.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			// No data objects back the items; each view is built from its position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is built on every call and convertView is ignored, so no listener or
			// background carries over from a recycled view.
			BadgeImageView badgeView = new BadgeImageView(launcher.getBaseContext());

			badgeView.setOnClickListener(new BottomBadgeClickListener(this,badgeView,position));
			// Position 0 has a single image. Positions 1–4 start in their "off" image, which
			// WheelBackgroundUpdater later swaps using codes 7–10.
			switch (position) {
			case 0:
				badgeView.setBackgroundResource(R.drawable.wheel_stable_0);
				break;
			case 1:
				badgeView.setBackgroundResource(R.drawable.wheel_stable_1_off);
				break;
			case 2:
				badgeView.setBackgroundResource(R.drawable.wheel_stable_2_off);
				break;
			case 3:
				badgeView.setBackgroundResource(R.drawable.wheel_stable_3_off);
				break;
			case 4:
				badgeView.setBackgroundResource(R.drawable.wheel_stable_4_off);
				break;

			}
			
		
			return badgeView;
		}

	}
