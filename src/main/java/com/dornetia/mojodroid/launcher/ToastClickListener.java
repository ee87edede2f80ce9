/*
 * Click listener that answers every click by showing the launcher's coming_soon string as a short
 * toast through the shared toast helper.
 */
package com.dornetia.mojodroid.launcher;

import android.view.View;

import com.dornetia.mojodroid.util.CommonFunction;

class ToastClickListener implements View.OnClickListener {
    final Launcher launcher;

    ToastClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(View v) {
        CommonFunction.showToast(launcher, launcher.getString(R.string.coming_soon));
    }
}
