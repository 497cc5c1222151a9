/*
 * Dialog button handler that only passes its activity to MouseSettingsActivity.applySettings; it
 * does not check which button was pressed.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

public final class SettingsDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final MouseSettingsActivity activity;

    public SettingsDialogClickListener(MouseSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MouseSettingsActivity.applySettings(activity);
    }
}
