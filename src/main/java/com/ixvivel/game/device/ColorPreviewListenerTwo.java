/*
 * Keeps a preview background in step with three color checkboxes, rebuilding the color from all of
 * them on each change, whichever box fired.
 */
package com.ixvivel.game.device;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ColorPreviewListenerTwo implements CompoundButton.OnCheckedChangeListener {

    public final View preview;
    public final CheckBox red;
    public final CheckBox green;
    public final CheckBox blue;

    public ColorPreviewListenerTwo(View view, CheckBox red, CheckBox green, CheckBox blue) {
        preview = view;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A box adds its channel at full strength and alpha is fixed at 0xFF; only red checked
        // gives 0xFFFF0000.
        int color = Color.argb(
                0xFF,
                red.isChecked() ? 0xFF : 0,
                green.isChecked() ? 0xFF : 0,
                blue.isChecked() ? 0xFF : 0
        );
        preview.setBackgroundColor(color);
    }
}
