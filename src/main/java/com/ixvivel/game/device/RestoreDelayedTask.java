/*
 * Second restore step: resets the device by the state's id and address, then schedules the device
 * query 3000 ms later, about four seconds after confirmation.
 */
package com.ixvivel.game.device;

public final class RestoreDelayedTask implements Runnable {

    public final RestoreConfirmListener confirmListener;

    public RestoreDelayedTask(RestoreConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void run() {
        RestoreConfirmListener listener = confirmListener;
        RestoreClickListener click = listener.clickListener;
        click.commander.resetDevice(click.state.id, click.state.address);
        listener.clickListener.activity.handler.postDelayed(new RestoreFollowUpTask(this), 3000);
    }

}
