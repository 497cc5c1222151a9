/*
 * Holds a per-id connection flag that DeviceCommander keeps in its connections table.
 */
package com.ixvivel.game.device;

/**
 * A device link the app opened through the input service.
 */
public final class ConnectedDevice {
    public boolean connected;

    public final boolean isConnected() {
        return this.connected;
    }
}
