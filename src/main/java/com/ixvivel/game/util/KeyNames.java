/*
 * Resolves display data for key names. Label and colour fall back from the given config to the
 * simulator's config and then to plain defaults. The checks decide whether a key can be sent now
 * or bound at all. KeyNameFormatter creates an empty ProfileRecord for a key name.
 */
package com.ixvivel.game.util;

import android.text.TextUtils;

import com.ixvivel.game.device.ProfileRecord;

/**
 * Labels, colours and checks for key names, read from a device config; a null config means the
 * config of the simulator's device (SimulatorHolder.keyMap).
 */
public final class KeyNames {

    private static Device.DeviceConfig configOrSimulator(Device.DeviceConfig config) {
        return config != null ? config : SimulatorHolder.getInstance().keyMap;
    }

    /** The config's label for the key; the key name itself when there is no label. */
    public static String getKeyLabel(Device.DeviceConfig config, String keyName) {
        config = configOrSimulator(config);
        // A null or empty label, or no config at all, falls back to showing the key name itself.
        String label = config != null ? config.getLabel(keyName) : null;
        return TextUtils.isEmpty(label) ? keyName : label;
    }

    public static int getKeyColor(int defaultColor, Device.DeviceConfig config, String keyName) {
        config = configOrSimulator(config);
        // With neither a given nor a simulator config, the caller's defaultColor comes back
        // unchanged.
        return config != null ? config.getColor(keyName, defaultColor) : defaultColor;
    }

    /** A key the device cannot send now, e.g. a simulated key whose associated key is not mapped. */
    public static boolean isKeyDisabled(Device.DeviceConfig config, String keyName) {
        // Unlike the label and colour methods, this does not fall back to the simulator config. A
        // null config or a null name counts as not disabled.
        return config != null && keyName != null && !config.isKeySupported(keyName);
    }

    /** JOYSTICK and NONE are no keys to bind. */
    public static boolean isKeyValid(Device.DeviceConfig config, String keyName) {
        // The config argument is not consulted; only the name decides, and an empty or null name
        // is rejected as well.
        return !TextUtils.isEmpty(keyName) && !"NONE".equals(keyName) && !"JOYSTICK".equals(keyName);
    }

    public static final class KeyNameFormatter {
        /** A new record for the key, nothing bound yet. */
        public static ProfileRecord createRecord(String keyName) {
            ProfileRecord record = new ProfileRecord();
            record.setKeyName(keyName);
            return record;
        }
    }
}
