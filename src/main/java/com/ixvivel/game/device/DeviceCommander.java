/*
 * Singleton that turns app requests into broadcasts for the input service. Each command method
 * builds an alternating name/value list and passes it to send. send prefixes the action and extra
 * names, types each value as an Intent extra, and broadcasts through the application context that
 * GameApplication sets. The object also holds state read elsewhere: the front activity set by
 * BaseActivity.onResume, mode flags, the screen size, and a SparseArray of ConnectedDevice keyed
 * by device id, which connectDevice and disconnectDevice update before they broadcast.
 */
package com.ixvivel.game.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.FileProviderAuthority;

import java.io.File;

/**
 * The app's link to the input service: every command goes out as the broadcast
 * com.ixvivel.input.api.action.&lt;COMMAND&gt; with com.ixvivel.input.api.extra.* extras.
 */
public final class DeviceCommander {
    public static final String ACTION = "com.ixvivel.input.api.action.";
    public static final String EXTRA = "com.ixvivel.input.api.extra.";
    public static DeviceCommander instance;
    public Context context;
    /**
     * Set by BaseActivity.onResume and never cleared here, so it keeps the last resumed screen.
     */
    public Activity activity;
    public boolean inputMode;
    public boolean appMouseMode;
    public boolean active;
    public boolean mouseEnabled = true;
    public int orientation;
    public int rotation;
    public int width;
    public int height;
    /**
     * connectDevice adds entries and nothing here removes them; disconnectDevice only clears their
     * flag.
     */
    public final SparseArray<ConnectedDevice> connections = new SparseArray<>();

    public static DeviceCommander getInstance() {
        if (instance == null) {
            instance = new DeviceCommander();
        }
        return instance;
    }

    /** Sends a command; extras are name/value pairs (names without the extra prefix). */
    public final void send(String command, Object... extras) {
        // Until GameApplication sets the context, every command is dropped without notice.
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(ACTION + command);
        // Names and values alternate, and with an odd count the last name has no value and is
        // skipped. Example: send("SYNC_DEVICE", "DEV_ID", 5) broadcasts the action
        // com.ixvivel.input.api.action.SYNC_DEVICE with the int extra
        // com.ixvivel.input.api.extra.DEV_ID = 5.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            String name = EXTRA + extras[i];
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                intent.putExtra(name, (Integer) v);
            } else if (v instanceof Boolean) {
                intent.putExtra(name, (Boolean) v);
            } else if (v instanceof int[]) {
                intent.putExtra(name, (int[]) v);
            } else if (v instanceof byte[]) {
                intent.putExtra(name, (byte[]) v);
            } else if (v != null) {
                intent.putExtra(name, v.toString());
            }
        }
        FileProviderAuthority.debug("DeviceCommander: " + command);
        this.context.sendBroadcast(intent);
    }

    public final boolean isInputMode() {
        return this.inputMode;
    }

    public final boolean isAppMouseMode() {
        return this.appMouseMode;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final ConnectedDevice getConnectedDevice(int id) {
        return this.connections.get(id);
    }

    public final void ignoreDevice(int id, String address) {
        send("IGNORE_DEVICE", "DEV_ID", id, "DEV_ADDRESS", address);
    }

    public final void bindDevice(int id, String address, int mode) {
        send("BIND_DEVICE", "DEV_ID", id, "DEV_ADDRESS", address, "MODE", mode);
    }

    public final void connectDevice(int id) {
        // A new ConnectedDevice replaces any earlier one for the id and is marked connected before
        // the broadcast, without waiting for the service to confirm. The address is looked up in
        // Device by id.
        ConnectedDevice device = new ConnectedDevice();
        device.connected = true;
        this.connections.put(id, device);
        send("CONNECT_DEVICE", "DEV_ID", id, "DEV_ADDRESS", Device.getInstance().getDeviceAddress(id));
    }

    public final void disconnectDevice(int id, String address) {
        ConnectedDevice device = this.connections.get(id);
        if (device != null) {
            device.connected = false;
        }
        send("DISCONNECT_DEVICE", "DEV_ID", id, "DEV_ADDRESS", address);
    }

    public final void syncDevice(int id) {
        send("SYNC_DEVICE", "DEV_ID", id);
    }

    public final void activateDevice(int id, String keyName) {
        send("ACTIVATE_DEVICE", "DEV_ID", id, "KEY_NAME", keyName);
    }

    public final void refresh() {
        send("REFRESH");
    }

    public final void refreshLight() {
        send("REFRESH_LIGHT");
    }

    public final void setLightSettings(int id, int red, int green, int blue, int brightness, int speed, int mode) {
        send("SET_LIGHT", "DEV_ID", id, "LIGHT_RED", red, "LIGHT_GREEN", green, "LIGHT_BLUE", blue,
                "LIGHT_BRIGHTNESS", brightness, "LIGHT_SPEED", speed, "LIGHT_MODE", mode);
    }

    /**
     * The light data goes out as a string extra; sendRaw sends its data as a byte array instead.
     */
    public final void setLightRaw(int id, String address, String data, boolean save) {
        send("SET_LIGHT_RAW", "DEV_ID", id, "DEV_ADDRESS", address, "DATA", data, "SAVE", save);
    }

    public final void setFan(int id, int duty, boolean save) {
        send("SET_FAN", "DEV_ID", id, "DEV_FAN_SPEED", duty, "SAVE", save);
    }

    public final void save() {
        send("SAVE");
    }

    public final void setKeyConfig(int id, String json) {
        send("SET_KEY_CONFIG", "DEV_ID", id, "DEV_KEY_CONFIG", json);
    }

    public final void release() {
        send("RELEASE");
    }

    public final void applySettings() {
        send("APPLY_SETTINGS");
    }

    /**
     * Changes device settings. 0 (resolution, polling rate), null (tables) and 255 (127 for the
     * light) leave a value as it is. Resolution and levels pack X in the low and Y in the high 16
     * bits; levelColors holds each level's colour bits (4 red, 2 green, 1 blue).
     */
    public final void sendCommand(int id, int resolution, int pollingRate, int flags, int[] cpiLevels, int[] levelColors,
            int cpiLevel, int powerMode, int[] keyDelays, int lod, int light, int motionSync, int angleSnapping,
            int autoTxPower, int wirelessTurbo) {
        // Every field is always sent, and the leave-as-is values are passed on unchanged for the
        // service to read. Example: resolution 0x03200640 asks for X 1600 and Y 800.
        send("SET_DEVICE", "DEV_ID", id, "DEV_ADDRESS", Device.getInstance().getDeviceAddress(id),
                "DEV_RESOLUTION", resolution, "DEV_POLLING_RATE", pollingRate, "FLAGS", flags,
                "DEV_CPI_STEPS", cpiLevels, "DEV_CPI_LEVELCOLORS", levelColors, "DEV_CPI_LEVEL", cpiLevel,
                "DEV_POWER_MODE", powerMode, "DEV_KEY_DELAY", keyDelays, "DEV_LOD", lod, "DEV_LIGHT", light,
                "DEV_MOTIONSYNC", motionSync, "DEV_ANGLE_SNAPPING", angleSnapping,
                "DEV_AUTO_TX_POWER", autoTxPower, "DEV_WIRELESS_TURBO", wirelessTurbo);
    }

    /** A device action such as 0x33 (reboot) or 0x35 (restore factory settings). */
    public final void sendAction(int id, int action, int param) {
        send("DEV_ACTION", "DEV_ID", id, "ACTION", action, "PARAM", param);
    }

    public final void resetDevice(int id, String address) {
        send("RESET_DEVICE", "DEV_ID", id, "DEV_ADDRESS", address);
    }

    /** Asks the service to read the device again and announce it with DEV_STATE_CHANGED. */
    public final void queryDevice(int id, String address) {
        send("QUERY_DEVICE", "DEV_ID", id, "DEV_ADDRESS", address);
    }

    /** A raw packet for the device: [3, length, command, data...]. */
    public final void sendRaw(int id, String address, byte[] data, boolean save) {
        send("SEND_RAW", "DEV_ID", id, "DEV_ADDRESS", address, "DATA", data, "SAVE", save);
    }

    /** FPS and APM for the mini info are measured by the input service, so only while it is active. */
    public final boolean isMiniInfoSupported() {
        return this.active;
    }

    /** The CPU temperature is read from the first thermal zone, where the system lets us. */
    public final boolean isCpuTempSupported() {
        // The file is checked again on every call, so the answer follows the file's current
        // readability.
        return new File("/sys/class/thermal/thermal_zone0/temp").canRead();
    }

    /** Reads the current screen size into width and height, and returns the width. */
    public final int getWidth() {
        // Without a context the last stored width and height are kept. getHeight never reads the
        // metrics itself, so call getWidth first to get a current height.
        if (this.context != null) {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            this.width = metrics.widthPixels;
            this.height = metrics.heightPixels;
        }
        return this.width;
    }

    /** The screen height that getWidth read. */
    public final int getHeight() {
        return this.height;
    }
}
