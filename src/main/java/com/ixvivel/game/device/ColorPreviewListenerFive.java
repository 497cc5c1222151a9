/*
 * Recolors a preview view's background whenever one of three checkboxes changes. It reads all
 * three boxes rather than the event, so one instance can serve all of them.
 */
package com.ixvivel.game.device;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ColorPreviewListenerFive implements CompoundButton.OnCheckedChangeListener {

    public final View preview;
    public final CheckBox red;
    public final CheckBox green;
    public final CheckBox blue;

    public ColorPreviewListenerFive(View view, CheckBox red, CheckBox green, CheckBox blue) {
        preview = view;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each channel is either full or off, with alpha fixed at 0xFF, giving eight colors; red
        // and blue checked gives magenta, 0xFFFF00FF.
        int color = Color.argb(
                0xFF,
                red.isChecked() ? 0xFF : 0,
                green.isChecked() ? 0xFF : 0,
                blue.isChecked() ? 0xFF : 0
        );
        preview.setBackgroundColor(color);
    }
}
