/*
 * Manages the games' key configs. It pushes the records ConfigStore holds for a device to that
 * device as JSON, saves a macro to storage or uploads it, and keeps the server's config list per
 * game package in configs. loadConfigs fills configs on the main thread, getConfigs filters it and
 * removeConfig edits it while asking the server to delete the entry, so the list must be loaded
 * before the other two find anything.
 */
package com.ixvivel.game.floatview;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.game.device.ConfigLoadCallback;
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
        // Records are looked up by the device's config name together with the game package.
        ArrayList<ProfileRecord> records = ConfigStore.getInstance().getRecords(Device.getInstance().getConfigName(devId), packageName);
        if (records != null) {
            // A non-null but empty record list is still sent, as the JSON text [].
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
        // The same JSON text is written, uploaded and passed to the callback, whether or not
        // saving succeeds.
        String text = new Gson().toJson(actions);
        if (!upload) {
            boolean ok;
            // Export runs on the calling thread and calls back before returning.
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
        // appendQueryParameter encodes the name, so spaces or symbols in it cannot break the URL.
        String url = Uri.parse(PrefsHolder.getInstance().getBaseUrl() + "/macros/upload").buildUpon().appendQueryParameter("name", name).build().toString();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Any 2xx response counts as success, and the response body is ignored.
            boolean ok = AsyncTaskHelper.fetch(url, text) != null;
            handler.post(() -> callback.onResult(text, ok));
        }).start();
    }

    /**
     * A key config the server holds for a game package; data is its record list (parseList).
     */
    public static final class Config {
        public String name = "";
        public String device = "";
        public String data;
        public int locked;
        public String boundAddress = "";
        public String icon = "";
    }

    /** The server's configs per game package, as last downloaded. */
    public final HashMap<String, Config[]> configs = new HashMap<>();

    /**
     * Downloads the package's config list (GET base/configs/&lt;package&gt;.json) in the background
     * and tells the callback on the main thread; a failed download keeps the configs held so far.
     */
    public final void loadConfigs(Context context, final String packageName, final ConfigLoadCallback callback) {
        final String url = PrefsHolder.getInstance().getBaseUrl() + "/configs/" + packageName + ".json";
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Config[] list = null;
                try {
                    // A failed fetch returns null, and Gson gives null for a null string, so both
                    // failures leave list null.
                    list = new Gson().fromJson(AsyncTaskHelper.fetch(url, null), Config[].class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final Config[] loaded = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A successful empty array replaces what was held and reports success,
                        // while a failure keeps the old list.
                        if (loaded != null) {
                            configs.put(packageName, loaded);
                        }
                        callback.onLoaded(loaded != null);
                    }
                });
            }
        }).start();
    }

    /** The package's configs; with sameDevice only those made for deviceName. */
    public final Config[] getConfigs(String packageName, String deviceName, boolean sameDevice) {
        // Always returns a new array and never null; a package that was never loaded gives an
        // empty one.
        ArrayList<Config> list = new ArrayList<>();
        Config[] all = configs.get(packageName);
        if (all != null) {
            for (Config config : all) {
                // TextUtils.equals treats two nulls as equal, and with sameDevice false every
                // config passes.
                if (!sameDevice || TextUtils.equals(config.device, deviceName)) {
                    list.add(config);
                }
            }
        }
        return list.toArray(new Config[0]);
    }

    /**
     * Drops the config from the list and asks the server to delete it (POST base/configs/delete);
     * false when it isn't listed.
     */
    public final boolean removeConfig(String packageName, Config config) {
        Config[] all = configs.get(packageName);
        if (all == null) {
            return false;
        }
        ArrayList<Config> list = new ArrayList<>();
        for (Config c : all) {
            // Compared by reference, so config must be the very object taken from this list; an
            // equal-looking copy matches nothing and the method returns false.
            if (c != config) {
                list.add(c);
            }
        }
        if (list.size() == all.length) {
            return false;
        }
        // The local list is replaced before the server call and is not restored if that call
        // fails.
        configs.put(packageName, list.toArray(new Config[0]));
        HashMap<String, String> body = new HashMap<>();
        body.put("package", packageName);
        body.put("device", config.device);
        body.put("name", config.name);
        final String url = PrefsHolder.getInstance().getBaseUrl() + "/configs/delete";
        final String json = new Gson().toJson(body);
        // The delete request runs on its own thread and its response is not read.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AsyncTaskHelper.fetch(url, json);
            }
        }).start();
        return true;
    }

    /** A record list as ConfigStore entries hold it (a JSON array of ProfileRecord); null when unparsable. */
    public static ArrayList<ProfileRecord> parseList(String data) {
        try {
            // The TypeToken keeps the element type, so Gson builds ProfileRecord objects rather
            // than maps; null input gives null as well.
            return new Gson().fromJson(data, new TypeToken<ArrayList<ProfileRecord>>() {}.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
