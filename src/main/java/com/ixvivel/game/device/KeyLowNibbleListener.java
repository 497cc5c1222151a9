/*
 * Handles the slider that sets the lower four bits of each key delay value in the device state.
 * Spinner position 0 applies the value to every key, and position n targets key n-1. The array in
 * state.settings is changed in place and, on calls with fromUser false, sent with command flag
 * 0x08 added. The key selection display is refreshed after every call.
 */
package com.ixvivel.game.device;

import com.ixvivel.game.util.Device;

import floatview.property.KeepTimeSlider;

public final class KeyLowNibbleListener implements KeepTimeSlider.SliderListener {

    public final MouseSettingsActivity activity;
    public final Device.DeviceState state;
    public final DeviceCommander commander;

    public KeyLowNibbleListener(DeviceCommander commander, MouseSettingsActivity activity, Device.DeviceState state) {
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
        boolean updated = false;
        int[] keyValues = state.settings.keyDelays;
        if (activity.keySpinner.getSelectedItemPosition() == 0) {
            for (int i = 0; i < keyValues.length; i++) {
                // Keeps the high nibble and replaces the low one: 0x35 with progress 9 gives 0x39;
                // progress 20 keeps only its low four bits and gives 0x34.
                int newValue = keyValues[i] & 0xF0 | (progress & 0x0F);
                if (keyValues[i] != newValue) {
                    updated = true;
                }
                // Writes into state.settings.keyDelays, so the stored state changes even when
                // nothing is sent.
                keyValues[i] = newValue;
            }
            // The moves before a release already wrote the values, so a release sends unchanged.
            if (updated || !fromUser) {
                if(!fromUser) {
                    commander.sendCommand(activity.deviceId, 0, 0, activity.commandFlags | 0x08,
                            null, null, 255, 255, keyValues, 255, 127, 255, 255, 255, 255);
                }
            }
        } else {
            // The spinner position is offset by one because position 0 stands for all keys;
            // position 1 edits index 0.
            int newValue = keyValues[activity.keySpinner.getSelectedItemPosition() - 1] & 0xF0 | (progress & 0x0F);
            keyValues[activity.keySpinner.getSelectedItemPosition() - 1] = newValue;
            if(!fromUser) {
                commander.sendCommand(activity.deviceId, 0, 0, activity.commandFlags | 0x08,
                            null, null, 255, 255, keyValues, 255, 127, 255, 255, 255, 255);
            }
        }
        activity.updateKeySelection(activity.keySpinner.getSelectedItemPosition());
    }

}
