/*
 * Shows a view when its checkbox is checked and hides it with GONE otherwise, so the hidden view
 * also takes no layout space.
 */
package com.ixvivel.game.device;

import android.view.View;
import android.widget.CompoundButton;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final View view;

    public VisibilityToggleListener(View view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.setVisibility(isChecked ? View.VISIBLE: View.GONE);
    }

}
