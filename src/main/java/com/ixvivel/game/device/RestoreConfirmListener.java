/*
 * Sends action 0x35, schedules the reset one second later on the activity's handler, and then
 * leaves the screen through onBackPressed, so the rest of the chain runs from the handler.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

public final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    public final RestoreClickListener clickListener;

    public RestoreConfirmListener(RestoreClickListener click) {
        clickListener = click;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RestoreClickListener click = clickListener;
        click.commander.sendAction(click.activity.deviceId, 0x35, 0);
        click.activity.handler.postDelayed(new RestoreDelayedTask(this), 1000);
        click.activity.onBackPressed();
    }

}
