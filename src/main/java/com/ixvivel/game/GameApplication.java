/*
 * Sets up the app-wide singletons when the process starts and wires them together. Preferences and
 * storage come first, then DeviceCommander and Device get the application context, and Device also
 * gets a main-thread Handler and its config array. loadConfigs prefers the saved config.json in
 * app storage over the bundled asset, and parseConfigs turns either one into DeviceConfig objects.
 * The receiver for device-state broadcasts is registered next. downloadConfigs then starts a
 * background download, and Device.downloading keeps a second one from starting while it runs.
 */
package com.ixvivel.game;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Sets up what the code reads before any screen opens: the singletons' context and handler, the
 * device configs, the receiver for the input service's device events, and the config download.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Handler handler = new Handler(Looper.getMainLooper());
        // PrefsHolder and StorageHelper must be ready first: loadConfigs reads its file through
        // StorageHelper, and downloadConfigs reads the base URL from PrefsHolder further down.
        PrefsHolder.getInstance().init(this);
        StorageHelper.getInstance().init(this);
        DeviceCommander.getInstance().context = this;
        Device device = Device.getInstance();
        device.context = this;
        device.handler = handler;
        device.configs = loadConfigs(this);
        IntentFilter filter = new IntentFilter("com.ixvivel.input.api.action.DEV_STATE_CHANGED");
        // On TIRAMISU and later the receiver is registered with RECEIVER_EXPORTED, so broadcasts
        // sent by another app, such as the input service, can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(device.receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(device.receiver, filter);
        }
        downloadConfigs();
    }

    /** The last downloaded config.json, else the bundled one. */
    public static Device.DeviceConfig[] loadConfigs(Context context) {
        File file = StorageHelper.getInstance().getFile("config.json");
        // A saved file that fails to open or parse only logs an error and falls through to the
        // bundled asset. If that fails too, an empty array is returned, so callers never get null.
        if (file.isFile()) {
            try (InputStream is = new FileInputStream(file)) {
                return parseConfigs(is);
            } catch (Exception e) {
                FileProviderAuthority.logError("read saved device info failed", e);
            }
        }
        try (InputStream is = context.getAssets().open("config.json")) {
            return parseConfigs(is);
        } catch (Exception e) {
            FileProviderAuthority.logError("read bundled device info failed", e);
            return new Device.DeviceConfig[0];
        }
    }

    private static Device.DeviceConfig[] parseConfigs(InputStream is) {
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        // Lenient mode lets Gson accept input that is not strict JSON instead of failing the whole
        // config load.
        reader.setLenient(true);
        Device.DeviceConfig[] configs = new Gson().fromJson(reader, Device.DeviceConfig[].class);
        // Gson returns null for an empty document. Throwing here turns that case into a failure,
        // so loadConfigs moves on to the next source instead of handing back null.
        if (configs == null) {
            throw new IllegalStateException("no device configs");
        }
        return configs;
    }

    /** Downloads the device configs from the server when the base-URL setting is set. */
    public static void downloadConfigs() {
        PrefsHolder prefs = PrefsHolder.getInstance();
        String base = prefs.getBaseUrl();
        Device device = Device.getInstance();
        // The download runs only when base_url is stored and non-empty and no download is running.
        // The flag is set before the task starts, so a second call made meanwhile returns here;
        // "/device/config.json" is appended to the base.
        if (!prefs.preferences.contains("base_url") || TextUtils.isEmpty(base) || device.downloading) {
            return;
        }
        device.downloading = true;
        new Device.ConfigDownloadTask(device).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, base + "/device/config.json");
    }
}
