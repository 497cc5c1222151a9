package com.ixvivel.game.floatview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.game.util.AsyncTaskHelper;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.StorageHelper;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import floatview.property.ConfigStore;
import floatview.property.MacroActionData;

/**
 * The key configs of the games.
 */
public final class GameConfig {
    public static GameConfig instance;
    // the package the device screens store their configs under
    public String gamePackage = "pc-rawmhub.game";
    /** When each game's macros were last changed, by game package; 0 makes the game take them anew. */
    public final HashMap<String, Long> macroTimes = new HashMap<>();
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

    /** text: the macro as its JSON action list; success false when saving or uploading failed. */
    public interface UploadCallback {
        void onResult(String text, boolean success);
    }

    /**
     * Upload posts the macro to the server (base URL, macros/upload); export writes it to
     * m/&lt;name&gt;.json in storage. The callback runs on the main thread.
     */
    public final void saveMacro(String name, ArrayList<MacroActionData> actions, boolean upload, UploadCallback callback) {
        String text = new Gson().toJson(actions);
        if (!upload) {
            boolean ok;
            try (FileOutputStream out = new FileOutputStream(StorageHelper.getInstance().getFile("m", name + ".json"))) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            callback.onResult(text, ok);
            return;
        }
        String url = Uri.parse(PrefsHolder.getInstance().getBaseUrl() + "/macros/upload").buildUpon().appendQueryParameter("name", name).build().toString();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = AsyncTaskHelper.fetch(url, text) != null;
            handler.post(() -> callback.onResult(text, ok));
        }).start();
    }
}
