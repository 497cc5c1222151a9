/*
 * Second reboot step: resets the device by the state's id and address, then schedules the device
 * query 3000 ms later, about four seconds after confirmation.
 */
package com.ixvivel.game.device;

public final class RebootDelayedTask implements Runnable {

    public final RebootConfirmListener confirmListener;

    public RebootDelayedTask(RebootConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void run() {
        RebootConfirmListener listener = confirmListener;
        RebootClickListener click = listener.clickListener;
        click.commander.resetDevice(click.state.id, click.state.address);
        listener.clickListener.activity.handler.postDelayed(new RebootFollowUpTask(this), 3000);
    }

}
