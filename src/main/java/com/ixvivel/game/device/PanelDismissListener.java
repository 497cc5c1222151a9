/*
 * When a dialog closes, sends the macro panel an update with all four flags false, and does the
 * same on every dismissal.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

import com.ixvivel.game.util.MacroPanel;

public final class PanelDismissListener implements DialogInterface.OnDismissListener {
    public final MacroPanel panel;

    public PanelDismissListener(MacroPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        panel.update(false, false, false, false);
    }
}
