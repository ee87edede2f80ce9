/*
 * Forwards a menu click with its item id to the launcher. When the launcher accepts the click, a
 * clicked view whose tag is 4 has its badge hidden.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

import com.dornetia.mojodroid.view.BadgeImageView;

class MenuItemClickListener implements View.OnClickListener{

	private final String itemId;
	final Launcher launcher;
	
	MenuItemClickListener(Launcher launcher,String itemId){
		this.launcher=launcher;
		this.itemId=itemId;
	}
	
	/**
	 * The tag check runs only when menuItemClick returns true. The tag must then parse as an
	 * integer, and a tag of 4 needs the view to be a BadgeImageView.
	 */
	@Override
	public void onClick(View view) {

		// menu click
		if (launcher.menuItemClick(itemId,view)) {

			// hide the badge of a button whose tag is 4
			if (Integer.valueOf(view.getTag().toString()) == 4) {
				((BadgeImageView)view).hide();
			}

		}

	
		
	}

	
	
}
