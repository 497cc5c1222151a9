package com.ixvivel.game.floatview;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.game.util.Device;

import java.util.ArrayList;

import floatview.property.ConfigStore;

/**
 * The key configs of the games.
 */
public final class GameConfig {
    public static GameConfig instance;
    // the package the device screens store their configs under
    public String gamePackage = "pc-rawmhub.game";
    // PrefsHolder key of the navigate-by-mouse animation checkbox
    public String mouseAniKey = "navigate_mouse_ani";

    public static GameConfig getInstance() {
        if (instance == null) {
            instance = new GameConfig();
        }
        return instance;
    }

    /** Sends the game's stored key config to the device (nothing when none is stored). */
    public final void applyDevice(Context context, int devId, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        ArrayList<ProfileRecord> records = ConfigStore.getInstance().getRecords(Device.getInstance().getConfigName(devId), packageName);
        if (records != null) {
            DeviceCommander.getInstance().setKeyConfig(devId, new Gson().toJson(records));
        }
    }
}
