/*
 * Scans a device config's key list in order and returns the label of the first key whose name
 * matches case-insensitively, with a null or missing label given as an empty string.
 */
package com.ixvivel.game.util;

public final class ConfigUtil {

    /** The label a config gives a key, or "" when the config has no such key or no label for it. */
    public static String getKeyLabel(Device.DeviceConfig config, String keyName) {
        if (config == null || config.keys == null)
            return "";
        for (Device.DeviceConfig.KeyConfig key : config.keys) {
            if (key.name.equalsIgnoreCase(keyName))
                return key.label == null ? "" : key.label;
        }
        return "";
    }
}
