/*
 * Sends action 0x33 to the device, schedules the reset step one second later on the activity's
 * handler, and shows the rebooting toast at once without waiting for either.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

public final class RebootConfirmListener implements DialogInterface.OnClickListener {

    public final RebootClickListener clickListener;

    public RebootConfirmListener(RebootClickListener click) {
        clickListener = click;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RebootClickListener click = clickListener;
        click.commander.sendAction(click.activity.deviceId, 0x33, 0);
        click.activity.handler.postDelayed(new RebootDelayedTask(this), 1000);
        MouseSettingsActivity.showRebootingToast(click.activity);
    }

}
