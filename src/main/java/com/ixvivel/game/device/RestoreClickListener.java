/*
 * Asks for confirmation before restoring the device; the title is fixed and the message uses mouse
 * or keyboard wording from activity.mouseDevice.
 */
package com.ixvivel.game.device;

import android.app.AlertDialog;
import android.view.View;

import com.rawmhub.game.R;
import com.ixvivel.game.util.Device;

public final class RestoreClickListener implements View.OnClickListener {

    public final MouseSettingsActivity activity;
    public final DeviceCommander commander;
    public final Device.DeviceState state;

    public RestoreClickListener(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
        this.activity = activity;
        this.commander = commander;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.restore_mouse);
        dialogBuilder.setMessage(activity.mouseDevice ? R.string.restore_mouse_confirm : R.string.restore_keyboard_confirm);
        // Confirming runs the restore chain: the action, a reset one second later, then a query
        // three seconds after that.
        dialogBuilder.setPositiveButton(R.string.restore_mouse_s, new RestoreConfirmListener(this));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = dialogBuilder.create();
        // Default theme and dim are kept, as in the reboot dialog.
        dialog.show();
    }

}
