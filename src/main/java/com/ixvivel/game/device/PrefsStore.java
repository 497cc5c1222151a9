/*
 * Writes one int into the given SharedPreferences with apply, so the write reaches disk
 * asynchronously.
 */
package com.ixvivel.game.device;

import android.content.SharedPreferences;

public final class PrefsStore {

    public static final class IntWriter {
        public static void writeInt(SharedPreferences prefs, String key, int value) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
