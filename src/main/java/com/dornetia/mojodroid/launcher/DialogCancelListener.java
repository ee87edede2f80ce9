/*
 * Click handler for a dialog button that cancels the dialog it belongs to, whatever the button id.
 */
package com.dornetia.mojodroid.launcher;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final LauncherHandler owner;

    DialogCancelListener(LauncherHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
