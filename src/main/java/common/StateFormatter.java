/*
 * Turns a numeric connection state into a fixed name for log output. Unlisted values print with
 * the number rather than failing, e.g. 7 becomes UNKNOWN(7).
 */
package common;

/**
 * Log names of the device states the input service reports.
 */
public final class StateFormatter {

    public static String formatState(int state) {
        switch (state) {
            case 0:
                return "DISCONNECTED";
            case 1:
                return "CONNECTING";
            case 2:
                return "CONNECTED";
            case 3:
                return "RECONNECTING";
            default:
                return "UNKNOWN(" + state + ")";
        }
    }
}
