/*
 * Handles the slider for the first resolution value, which is displayed as progress times scale.
 */
package com.ixvivel.game.device;

import floatview.property.KeepTimeSlider;

public final class CpiSliderListener implements KeepTimeSlider.SliderListener {

    public final MouseSettingsActivity activity;
    public final int scale;
    public final DeviceCommander commander;

    public CpiSliderListener(
            int scale,
            DeviceCommander commander,
            MouseSettingsActivity activity) {
        this.activity = activity;
        this.scale = scale;
        this.commander = commander;
    }

    @Override
    public String format(int progress) {
        return String.valueOf(progress * scale);
    }

    @Override
    public void onValueChanged(int progress, int maxValue, boolean fromUser) {
        int originalCPI = activity.currentValue;
        int newCPI = progress * scale;
        // Only the low 16 bits are replaced and the high half is kept; with scale 50 and progress
        // 32 the value is 1600, so 0x03200320 becomes 0x03200640.
        if ((originalCPI & 0xFFFF) != newCPI) {
            // 修正当前CPI
            activity.currentValue = (newCPI & 0xFFFF) | (originalCPI & 0xFFFF0000);

            // 修改DPI面板的指定项
            for(MouseSettingsActivity.MouseItem item : activity.items) {
                // An item is marked selected when its packed raw value equals the new value, so in
                // dual mode both halves must match.
                item.selected = activity.currentValue == item.raw;
            }
            activity.recyclerView.getAdapter().notifyDataSetChanged();
        }

        // The send sits outside the change check, so every call with fromUser false sends the
        // current value even when it is unchanged.
        if(!fromUser) {
            commander.sendCommand(activity.deviceId, activity.currentValue, 0, 0,
                    null, null, 255, 255, null, 255, 127, 255, 255, 255, 255);
        }
    }

}
