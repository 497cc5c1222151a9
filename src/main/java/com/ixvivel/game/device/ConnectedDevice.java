package com.ixvivel.game.device;

/**
 * A device link the app opened through the input service.
 */
public final class ConnectedDevice {
    public final int id;
    public final String address;
    public boolean connected;

    public ConnectedDevice(int id, String address) {
        this.id = id;
        this.address = address;
    }

    public final boolean isConnected() {
        return this.connected;
    }
}
