/*
 * Click listener that swallows clicks, so a view can be clickable while doing nothing.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final Launcher launcher;

    NoOpClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        // just ignore this action
    }

}
