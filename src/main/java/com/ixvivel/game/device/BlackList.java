/*
 * For each address, keeps in shared preferences the config name it was first seen with, under
 * black_list_ plus the upper-cased address. isBlocked compares that record with the live device
 * states in Device.
 */
package com.ixvivel.game.device;

import android.content.SharedPreferences;

import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.PrefsHolder;

/**
 * Device addresses with the model (config name) they first came as, kept in preferences. An address
 * that comes again as another model is blocked.
 */
public final class BlackList {
    public static BlackList instance;
    public static final String PREFIX = "black_list_";

    public static BlackList getInstance() {
        if (instance == null) {
            instance = new BlackList();
        }
        return instance;
    }

    public final void add(String configName, String address) {
        if (address == null || address.isEmpty()) {
            return;
        }
        SharedPreferences prefs = PrefsHolder.getInstance().preferences;
        // Upper-casing makes addresses that differ only in letter case share one entry. An
        // existing entry is never overwritten, so the first model seen stays the reference.
        String key = PREFIX + address.toUpperCase();
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, configName).apply();
        }
    }

    public final boolean isBlocked(String address) {
        if (address == null || address.isEmpty()) {
            return false;
        }
        String recorded = PrefsHolder.getInstance().preferences.getString(PREFIX + address.toUpperCase(), null);
        if (recorded == null) {
            return false;
        }
        for (Device.DeviceState state : Device.getInstance().states) {
            // Example: "aa:bb" was recorded as M1. A current state with address "AA:BB" and
            // configName K2 makes it blocked, while one with M1 does not. A state with a null
            // configName also counts as different.
            if (address.equalsIgnoreCase(state.getAddressOrName()) && !recorded.equals(state.configName)) {
                return true;
            }
        }
        return false;
    }
}
