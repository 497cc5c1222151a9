/*
 * Shown-listener that paints the positive, negative and neutral buttons of its AlertDialog in the
 * accent colour. It runs on show because AlertDialog.getButton has no buttons to return until the
 * dialog has been created.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rawmhub.game.R;

/**
 * Colours the dialog's buttons with the accent colour once the dialog is shown.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final MouseSettingsActivity activity;
    public final AlertDialog alertDialog;

    public DialogShowListener(MouseSettingsActivity activity, AlertDialog alertDialog) {
        this.activity = activity;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        int color = activity.getResources().getColor(R.color.colorAccent);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
    }

}
