package com.ixvivel.game.device;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.rawmhub.game.R;

/**
 * Settings of one connected mouse or keyboard, started with the device id in EXTRA_DEV_ID.
 * Sections: resolution and polling rate, the device itself (light, sleep, key timing, reboot,
 * restore), key bindings, stored configs.
 */
public class MouseSettingsActivity extends Activity {

    public static final String EXTRA_DEV_ID = "id";

    // ---- the start ----
    public int deviceId = -1;
    /** The config name of the device (DeviceState.configName). */
    public String deviceName;
    public boolean mouseDevice;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouse_settings);
        deviceId = getIntent().getIntExtra(EXTRA_DEV_ID, -1);
        setupResolution();
        setupDevice();
        setupKeys();
    }

    // ---- part 1: resolution (CPI) and polling rate ----

    public void setupResolution() {
    }

    // ---- part 2: light, sleep, key timing, reboot, restore ----

    public void setupDevice() {
    }

    // ---- part 3: key bindings ----

    public void setupKeys() {
    }

    // ---- parts 4-5: stored configs (branch i10) ----

}
