/*
 * Last restore step: queries the device using the activity's device id and the state's address.
 */
package com.ixvivel.game.device;

public final class RestoreFollowUpTask implements Runnable {

    public final RestoreDelayedTask delayedTask;

    public RestoreFollowUpTask(RestoreDelayedTask task) {
        delayedTask = task;
    }

    @Override
    public void run() {
        RestoreClickListener click = delayedTask.confirmListener.clickListener;
        click.commander.queryDevice(click.activity.deviceId, click.state.address);
    }

}
