/*
 * Asks for confirmation before an imported config is applied; the apply button hands off to
 * ImportApplyListener, which reads the adapter and config held here.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rawmhub.game.R;
import com.ixvivel.game.floatview.GameConfig;

public final class ImportClickListener implements View.OnClickListener {

    public final MouseSettingsActivity.ConfigListAdapter adapter;
    public final GameConfig.Config config;

    public ImportClickListener(MouseSettingsActivity.ConfigListAdapter adapter, GameConfig.Config config) {
        this.adapter = adapter;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        // 确认导入配置
        if (config != null) {
            // Reached only with a non-null config; otherwise the click does nothing.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.activity, 4);
            dialogBuilder.setTitle(R.string.import_config_confirm);
            dialogBuilder.setPositiveButton(R.string.apply, new ImportApplyListener(this));
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            AlertDialog dialog = dialogBuilder.create();
            Window window = dialog.getWindow();
            if (window != null) {
                // Clearing the dim flag keeps the list behind the dialog undarkened; the check
                // guards against getWindow returning null.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Set before show() so the button recoloring runs when the dialog appears.
            dialog.setOnShowListener(new ImportDialogShowListener(this, dialog));
            dialog.show();
        }
    }

}
