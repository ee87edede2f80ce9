/*
 * Supplies the seven badge views of the scrolling wheel. Each view gets a fixed background and a
 * BadgeClickListener that carries its position.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornetia.mojodroid.view.BadgeImageView;

	class MainMenuAdapter extends BaseAdapter {

		final Launcher launcher;
		
		MainMenuAdapter(Launcher launcher){
			this.launcher=launcher;
		}
		
		@Override
		public int getCount() {
			// The item count is fixed, so positions always run from 0 to 6, which
			// BadgeClickListener turns into codes 11–17.
			return 7;
		}

		@Override
		public Object getItem(int position) {
			// No data objects back the items, and every id is 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new view is built on every call and convertView is ignored, so no view is reused.
			BadgeImageView badgeView = new BadgeImageView(launcher.getBaseContext());

			badgeView.setOnClickListener(new BadgeClickListener(this,badgeView,position));
			// Positions 0 and 3 start "off". WheelBackgroundUpdater switches them with codes 11
			// and 14, which equal position plus 11. The other positions have a single image.
			switch (position) {
			case 0:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_0_off);
				break;
			case 1:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_1);
				break;
			case 2:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_2);
				break;
			case 3:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_3_off);
				break;
			case 4:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_4);
				break;
			case 5:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_5);
				break;
			case 6:
				badgeView.setBackgroundResource(R.drawable.wheel_scroll_6);
				break;

			}
			
		
			return badgeView;
		}

	}
