/*
 * Sends a new light level to the device from the brightness slider, and labels the slider with the
 * raw progress value.
 */
package com.ixvivel.game.device;

import com.ixvivel.game.util.Device;

import floatview.property.KeepTimeSlider;

public final class BrightnessSliderListener implements KeepTimeSlider.SliderListener {

    public final MouseSettingsActivity activity;
    public final Device.DeviceState state;
    public final DeviceCommander commander;

    public BrightnessSliderListener(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
        this.activity = activity;
        this.state = state;
        this.commander = commander;
    }

    @Override
    public String format(int progress) {
        return String.valueOf(progress);
    }

    @Override
    public void onValueChanged(int progress, int maxValue, boolean fromUser) {
        // Nothing is sent when progress equals the stored light level or when fromUser is true;
        // the command adds flag 0x08 to the activity's flags and passes progress in the light
        // slot.
        if (state.settings.light != progress) {
            if(!fromUser) {
                commander.sendCommand(activity.deviceId, 0, 0, activity.commandFlags | 0x08,
                            null, null, 255, 255, null, 255, progress, 255, 255, 255, 255);
            }
        }
    }

}
