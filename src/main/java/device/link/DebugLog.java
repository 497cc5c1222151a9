/*
 * Writes messages to logcat under the fixed tag DebugLog, with no switch to turn output off.
 */
package device.link;

import android.util.Log;

public final class DebugLog {

    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
