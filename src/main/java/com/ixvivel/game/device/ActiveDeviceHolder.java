/*
 * Lazily created singleton that holds the current device's address, its id (starting at -1), and a
 * Writer callback that takes raw bytes for that device.
 */
package com.ixvivel.game.device;

/**
 * The device the app is talking to right now: its address, the raw-data writer and its id.
 */
public final class ActiveDeviceHolder {
    public static ActiveDeviceHolder instance;
    public String address;
    public Writer writer;
    public int activeId = -1;

    public interface Writer {
        void write(byte[] data);
    }

    public static ActiveDeviceHolder getInstance() {
        if (instance == null) {
            instance = new ActiveDeviceHolder();
        }
        return instance;
    }

    public final String getAddress() {
        return this.address;
    }
}
