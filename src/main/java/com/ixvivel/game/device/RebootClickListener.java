/*
 * Asks for confirmation before rebooting the device; the title uses the mouse or keyboard wording
 * depending on activity.mouseDevice.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.view.View;

import com.rawmhub.game.R;
import com.ixvivel.game.util.Device;

public final class RebootClickListener implements View.OnClickListener {

    public final MouseSettingsActivity activity;
    public final DeviceCommander commander;
    public final Device.DeviceState state;

    public RebootClickListener(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
        this.activity = activity;
        this.commander = commander;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.mouseDevice ? R.string.reboot_mouse_confirm : R.string.reboot_keyboard_confirm);
        // Confirming starts a timed chain: RebootConfirmListener sends the action,
        // RebootDelayedTask resets the device and RebootFollowUpTask queries it.
        dialogBuilder.setPositiveButton(R.string.reboot_mouse_s, new RebootConfirmListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        // Unlike the delete and import dialogs, this one keeps the default theme and dim.
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

}
