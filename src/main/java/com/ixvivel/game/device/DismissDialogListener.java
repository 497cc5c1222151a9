/*
 * Dialog button handler that only dismisses the dialog it was clicked in and has no other effect.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

/**
 * Listener for dismissing dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
    }
}
