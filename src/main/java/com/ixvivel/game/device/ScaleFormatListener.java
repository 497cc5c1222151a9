/*
 * Labels a slider with progress times scale, such as "200" for progress 4 and scale 50; value
 * changes are ignored, so it only formats.
 */
package com.ixvivel.game.device;

import floatview.property.KeepTimeSlider;

public final class ScaleFormatListener implements KeepTimeSlider.SliderListener {

    public final int scale;

    public ScaleFormatListener(int scale) {
        this.scale = scale;
    }

    @Override
    public String format(int progress) {
        return String.valueOf(progress * scale);
    }

    @Override
    public void onValueChanged(int progress, int maxValue, boolean fromUser) {
    }

}
