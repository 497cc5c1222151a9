/*
 * Opens a confirmation dialog when a config's delete control is clicked; confirming hands off to
 * DeleteConfirmListener and cancelling just closes it.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rawmhub.game.R;
import com.ixvivel.game.floatview.GameConfig;

public final class DeleteClickListener implements View.OnClickListener {

    public final MouseSettingsActivity.ConfigListAdapter adapter;
    public final GameConfig.Config config;

    public DeleteClickListener(MouseSettingsActivity.ConfigListAdapter adapter, GameConfig.Config config) {
        this.adapter = adapter;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.activity, 4);
        dialogBuilder.setTitle(R.string.delete_config_confirm);
        dialogBuilder.setPositiveButton(R.string.delete_config, new DeleteConfirmListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog2 = dialogBuilder.create();
        Window window = dialog2.getWindow();
        if (window != null) {
            // Clearing the dim flag leaves the screen behind the dialog undarkened; getWindow can
            // return null, hence the check.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The show listener must be set before show() so it runs when the dialog appears and can
        // recolor the buttons.
        dialog2.setOnShowListener(new DeleteDialogShowListener(this, dialog2));
        dialog2.show();
    }

}
