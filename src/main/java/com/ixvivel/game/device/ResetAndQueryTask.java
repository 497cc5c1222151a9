/*
 * Resets a device and queries it again three seconds later, doing in one runnable what the reboot
 * and restore chains split over two tasks.
 */
package com.ixvivel.game.device;

import com.ixvivel.game.util.Device;

public final class ResetAndQueryTask implements Runnable {

    public final MouseSettingsActivity activity;
    public final DeviceCommander commander;
    public final Device.DeviceState state;

    public ResetAndQueryTask(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
        this.activity = activity;
        this.commander = commander;
        this.state = state;
    }

    @Override
    public void run() {
        commander.resetDevice(state.id, state.address);
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset uses state.id while the query uses activity.deviceId; both use the
                // state's address.
                commander.queryDevice(activity.deviceId, state.address);
            }
        }, 3000);
    }

}
