// Stand-in for the input service, the separate program that talks to the mice, keyboards and coolers
// over Bluetooth/USB. It records the commands the app broadcasts to it (com.ixvivel.input.api.action.*)
// and announces devices with DEV_STATE_CHANGED, as the real service does.
package com.ixvivel.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class InputService extends BroadcastReceiver {
    public static final String ACTION = "com.ixvivel.input.api.action.";
    public static final String EXTRA = "com.ixvivel.input.api.extra.";
    /** The commands it listens for (add a name here when the app sends a new one). */
    public static final String[] COMMANDS = {"IGNORE_DEVICE", "BIND_DEVICE", "CONNECT_DEVICE", "DISCONNECT_DEVICE",
            "SYNC_DEVICE", "ACTIVATE_DEVICE", "REFRESH", "REFRESH_LIGHT", "SET_LIGHT", "SET_LIGHT_RAW", "SET_FAN",
            "SET_KEY_CONFIG", "RELEASE", "APPLY_SETTINGS", "MOUSE_CHANGED", "SAVE",
            "SET_DEVICE", "DEV_ACTION", "RESET_DEVICE", "QUERY_DEVICE", "SEND_RAW"};
    public final List<Intent> commands = new ArrayList<>();

    public static InputService start(Context context) {
        InputService service = new InputService();
        IntentFilter filter = new IntentFilter();
        for (String command : COMMANDS) {
            filter.addAction(ACTION + command);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(service, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(service, filter);
        }
        return service;
    }

    public void stop(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.commands.add(intent);
    }

    /** The received commands with this name (without the action prefix), oldest first. */
    public List<Intent> received(String command) {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : this.commands) {
            if ((ACTION + command).equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    /**
     * Announces a device's state (0 disconnected, 1 connecting, 2 connected); more extras are given
     * as name/value pairs (names without the extra prefix). DEV_REV_NAME (firmware) defaults to "V1.0",
     * DEV_MAC_ADDRESS to "" (none).
     */
    public static void announce(Context context, int id, String name, String address, int state, Object... extras) {
        Intent intent = new Intent(ACTION + "DEV_STATE_CHANGED");
        intent.putExtra(EXTRA + "DEV_ID", id);
        intent.putExtra(EXTRA + "DEV_NAME", name);
        intent.putExtra(EXTRA + "DEV_ADDRESS", address);
        intent.putExtra(EXTRA + "DEV_STATE", state);
        intent.putExtra(EXTRA + "DEV_REV_NAME", "V1.0");
        intent.putExtra(EXTRA + "DEV_MAC_ADDRESS", "");
        Bundle more = new Bundle();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            String key = EXTRA + extras[i];
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                more.putInt(key, (Integer) v);
            } else if (v instanceof Boolean) {
                more.putBoolean(key, (Boolean) v);
            } else if (v instanceof byte[]) {
                more.putByteArray(key, (byte[]) v);
            } else if (v instanceof int[]) {
                more.putIntArray(key, (int[]) v);
            } else {
                more.putString(key, String.valueOf(v));
            }
        }
        intent.putExtras(more);
        context.sendBroadcast(intent);
    }
}
