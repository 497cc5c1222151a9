/*
 * Colors the import dialog's positive, negative and neutral buttons with the accent color once the
 * dialog is shown.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rawmhub.game.R;

public final class ImportDialogShowListener implements DialogInterface.OnShowListener {

    public final ImportClickListener clickListener;
    public final AlertDialog alertDialog;

    public ImportDialogShowListener(ImportClickListener click, AlertDialog alertDialog) {
        clickListener = click;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Buttons come from the stored dialog, the one this listener was set on, and are looked up
        // only after it has been created and shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(clickListener.adapter.activity.getResources().getColor(R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(clickListener.adapter.activity.getResources().getColor(R.color.colorAccent));
        alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setTextColor(clickListener.adapter.activity.getResources().getColor(R.color.colorAccent));
    }

}
