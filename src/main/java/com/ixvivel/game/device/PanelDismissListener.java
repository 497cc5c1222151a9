package com.ixvivel.game.device;

import android.content.DialogInterface;

public final class PanelDismissListener implements android.content.DialogInterface.OnDismissListener {
    public final com.ixvivel.game.util.MacroPanel panel;

    public PanelDismissListener(com.ixvivel.game.util.MacroPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = MouseSettingsActivity.pendingCode;
        // Every dismissal refreshes the panel with all four flags false, whether the dialog was
        // confirmed or cancelled.
        panel.update(false, false, false, false);
    }
}
