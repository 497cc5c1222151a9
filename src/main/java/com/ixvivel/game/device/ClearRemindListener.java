/*
 * Turns off the "add_kbd_key_remind" preference when its dialog button is clicked. The listener
 * does not check which button was pressed, so any button it is attached to does this.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

import preference.AppPrefs;

import com.ixvivel.game.util.PrefsHolder;

public final class ClearRemindListener implements DialogInterface.OnClickListener {

    public final PrefsHolder prefs;

    public ClearRemindListener(PrefsHolder prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 不再提示
        AppPrefs.putBoolean(
                prefs.context,
                "add_kbd_key_remind",
                false
        );
    }

}
