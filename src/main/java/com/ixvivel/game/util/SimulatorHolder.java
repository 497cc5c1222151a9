/*
 * Lazily created singleton recording which connected device the on-screen simulator serves. update
 * rebuilds deviceId and keyMap from Device's current states, and getSimulatorState refreshes
 * before handing back the holder. KeyNames reads keyMap as its fallback config, so labels and
 * colours follow whatever the last update chose.
 */
package com.ixvivel.game.util;

/**
 * The on-screen simulator's state: the device it works for (deviceId and that device's config as
 * keyMap) and the joystick profile that a property panel is editing.
 */
public final class SimulatorHolder {
    public static SimulatorHolder instance;
    public int deviceId = -1;
    public Device.DeviceConfig keyMap;
    /**
     * Set and read by property panels; nothing in this class fills it.
     */
    public JoystickProfile profile;

    public static SimulatorHolder getInstance() {
        if (instance == null) {
            instance = new SimulatorHolder();
        }
        return instance;
    }

    /** The simulator is shown only while the "show simulator" setting is on. */
    public static boolean isSimulatorEnabled() {
        return PrefsHolder.getInstance().isShowSimulator();
    }

    /**
     * Follows the connected devices: the first one whose config has simulated keys, else the
     * first connected one; none leaves deviceId -1 and keyMap null.
     */
    public void update() {
        Device device = Device.getInstance();
        // Both fields are reset first, so a device that has gone away leaves no selection behind.
        this.deviceId = -1;
        this.keyMap = null;
        for (Device.DeviceState state : device.filterStates(2, false)) {
            Device.DeviceConfig config = device.findConfig(state.configName);
            // A config replaces the current pick only when none is held yet, or when it has
            // simulated keys and the held one does not, so among several simulated configs the
            // first wins. Example: states A (none), B (simulated), C (simulated) end on B. States
            // whose config is not found are skipped.
            if (config != null && (this.keyMap == null || config.hasSimulated() && !this.keyMap.hasSimulated())) {
                this.deviceId = state.id;
                this.keyMap = config;
            }
        }
    }

    public Device.DeviceConfig getKeyMap() {
        return this.keyMap;
    }

    public SimulatorHolder getSimulatorState() {
        update();
        return this;
    }

    /** True when the simulator's device has virtual (simulated) keys. */
    public boolean hasSimulated() {
        return this.keyMap != null && this.keyMap.hasSimulated();
    }

    /** One joystick on the simulator, edited in place by JoystickPropertyView. */
    public static final class JoystickProfile {
        public int radius;
        public int radiusMode;
        public int value2;
        public int downWait;
        public int upWait;
        public int value3;
        public int value4;
        public int value5;
        public int value6;
        public int blockUp;
        public int navigateMode;
        public String stopKey;
        public String navigateStopKey;
    }
}
