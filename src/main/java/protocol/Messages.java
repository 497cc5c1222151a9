/*
 * Keeps prebuilt message strings in a table read by index. getMessage throws
 * ArrayIndexOutOfBoundsException for an index past the last entry.
 */
package protocol;

/**
 * Raw light messages (hex bytes: red, green, blue, brightness, cycle time, mode).
 */
public final class Messages {
    public static final String[] MESSAGES = {
            // light off, as setLightSettings(0, 0, 0, 10, 1, 0)
            "00 00 00 0A 01 00",
    };

    public static String getMessage(int index) {
        return MESSAGES[index];
    }
}
