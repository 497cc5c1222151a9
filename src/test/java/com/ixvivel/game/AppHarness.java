package com.ixvivel.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvivel.game.device.ActiveDeviceHolder;
import com.ixvivel.game.device.BlackList;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.WeaponDetectorClient;
import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.KeyMappingStore;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorHolder;
import com.ixvivel.game.util.StorageHelper;
import com.ixvivel.input.InputService;
import com.ixvivel.server.FileServer;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import floatview.property.ConfigStore;
import floatview.property.OverlayManager;

/**
 * For tests: the app Robolectric started (GameApplication), the input-service stand-in, the HTTP
 * server stand-in. Call reset() in @After: the app's singletons are static and outlive a test.
 */
public final class AppHarness {
    public static FileServer server;

    public static GameApplication app() {
        return (GameApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the input-service stand-in, which records the commands the app sends. */
    public static InputService startService() {
        return InputService.start(app());
    }

    /** Announces a device through the stand-in (state 0 gone, 1 connecting, 2 connected) and runs the main looper. */
    public static void announce(int id, String name, String address, int state, Object... extras) {
        // The announce posts to the main looper, and running idle() right after means callers see
        // its effects when this returns.
        InputService.announce(app(), id, name, address, state, extras);
        idle();
    }

    /** Starts the HTTP stand-in on a free 127.0.0.1 port serving folder, and points the base-URL setting at it. */
    public static FileServer startServer(File folder) throws IOException {
        server = new FileServer(folder, 0);
        // commit() writes synchronously, so the base URL is in place before any later request
        // reads it.
        PrefsHolder.getInstance().preferences.edit().putString("base_url", server.getBaseUrl()).commit();
        return server;
    }

    public static void idle() {
        // Runs the tasks already due on Robolectric's paused main looper; delayed tasks stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post there); false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the 10 s limit. The condition is checked right after
        // each idle, so a result that a background thread posted is seen on the next round.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static void reset() {
        // The server is stopped and set to null, so a later test that never calls startServer
        // finds no stale server.
        if (server != null) {
            server.stop();
            server = null;
        }
        // Every singleton the app touches is cleared here so that the next test builds fresh ones
        // against its own app; a new static singleton needs a matching line.
        Device.instance = null;
        DeviceCommander.instance = null;
        PrefsHolder.instance = null;
        StorageHelper.instance = null;
        ConfigStore.instance = null;
        ActiveDeviceHolder.instance = null;
        BlackList.instance = null;
        GameConfig.instance = null;
        KeyMappingStore.instance = null;
        OverlayManager.instance = null;
        SimulatorHolder.instance = null;
        WeaponDetectorClient.instance = null;
        // FileProvider keeps the storage paths of the first test's app folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }
}
