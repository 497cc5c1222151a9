/*
 * Writes the checkbox state to the "mouse_resolution_toast" preference on every change, storing
 * true when checked and false when unchecked.
 */
package com.ixvivel.game.device;

import android.widget.CompoundButton;

import preference.AppPrefs;

import com.ixvivel.game.util.PrefsHolder;

public final class ResolutionToastListener implements CompoundButton.OnCheckedChangeListener {

    public final PrefsHolder prefs;

    public ResolutionToastListener(PrefsHolder prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.putBoolean(
                prefs.context,
                "mouse_resolution_toast",
                isChecked
        );
    }

}
