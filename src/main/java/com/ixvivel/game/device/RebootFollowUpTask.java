/*
 * Last reboot step: queries the device using the activity's device id and the state's address.
 */
package com.ixvivel.game.device;

public final class RebootFollowUpTask implements Runnable {

    public final RebootDelayedTask delayedTask;

    public RebootFollowUpTask(RebootDelayedTask task) {
        delayedTask = task;
    }

    @Override
    public void run() {
        RebootClickListener click = delayedTask.confirmListener.clickListener;
        click.commander.queryDevice(click.activity.deviceId, click.state.address);
    }

}
