/*
 * Writes single booleans to SharedPreferences with apply(), so the value is in memory at once and
 * written to disk in the background.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPrefs {

    public static void saveBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Writes to the app's preferences (the ones PrefsHolder holds) through a context. */
    public static void putBoolean(Context context, String key, boolean value) {
        // The file name is the package name plus "_preferences", the name the default shared
        // preferences use.
        saveBoolean(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE), key, value);
    }
}
