/*
 * Static helpers that classify reported device names and addresses, and map a device name to a
 * known config name by prefix.
 */
package common;

import java.util.Locale;

/**
 * Device names and addresses as the input service reports them.
 */
public final class DeviceNames {

    /** Bluetooth addresses look like AA:BB:CC:DD:EE:FF; USB devices report a device path. */
    public static boolean isBluetoothAddress(String address) {
        return address != null && address.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    public static boolean isCooler(String name, String alias) {
        // Only the name is checked, case-insensitively; the alias is not consulted. For example,
        // "My Cooler X" matches.
        return name != null && name.toUpperCase(Locale.ROOT).contains("COOLER");
    }

    /**
     * The config name (or alias) from names ("a|b|c") that the reported device name starts with,
     * the longest one winning; "" when none does (the device is unknown).
     */
    public static String resolveConfigName(String devName, String address, String names) {
        String result = "";
        if (devName == null || names == null) {
            return result;
        }
        String upper = devName.trim().toUpperCase(Locale.ROOT);
        for (String name : names.split("\\|")) {
            // The longest prefix wins: with names "AB|ABC", device "ABC-12" resolves to ABC rather
            // than AB. Empty entries such as the middle of "a||b" are skipped. Only the device
            // name is trimmed, and both sides are compared in upper case.
            if (!name.isEmpty() && upper.startsWith(name.toUpperCase(Locale.ROOT)) && name.length() > result.length()) {
                result = name;
            }
        }
        return result;
    }
}
