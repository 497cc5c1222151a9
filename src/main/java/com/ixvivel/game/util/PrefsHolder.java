package com.ixvivel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, one SharedPreferences for all screens.
 */
public final class PrefsHolder {
	public static PrefsHolder instance;
	public Context context;
	public SharedPreferences preferences;

	public static PrefsHolder getInstance() {
		if (instance == null) {
			instance = new PrefsHolder();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	// base of every server URL (config download, stats, cloud configs, uploads); default this machine
	public final String getBaseUrl() {
		return this.preferences.getString("base_url", "http://127.0.0.1:8080");
	}

	public final String getDefaultConfig() {
		Device.DeviceConfig[] configs = Device.getInstance().configs;
		String first = configs != null && configs.length > 0 ? configs[0].getName() : "";
		return this.preferences.getString("default_config", first);
	}

	public final boolean isLightControlEnabled() {
		return this.preferences.getBoolean("cooler_light_control", true);
	}

	// 0 auto, 1 fixed duty
	public final int getFanMode() {
		return this.preferences.getInt("cooler_fan_mode", 0);
	}

	// 0 off, 1 own colour, 2 breathing, else steady default colour
	public final int getLightMode() {
		return this.preferences.getInt("cooler_light_mode", 3);
	}

	public final int getLightColor() {
		return this.preferences.getInt("cooler_light_color", Device.LightController.DEFAULT_COLOR);
	}

	/** The key shown for the quick key; one key for all devices (devId -1). */
	public final String getQuickKey(int devId) {
		return preferences.getString("quick_key_name", "EXT1");
	}

	public final boolean isShowSimulator() {
		return preferences.getBoolean("show_simulator", true);
	}

	public final float getSimulatorAlpha() {
		return preferences.getFloat("simulator_alpha", 60);
	}

	public final int getSimulatorLayout() {
		return preferences.getInt("simulator_layout", SimulatorConfig.DEFAULT_LAYOUT);
	}

	public final void saveSimulatorShape(int layoutCode) {
		preferences.edit().putInt("simulator_layout", layoutCode).apply();
	}

	public final int getTouchTolerance() {
		return preferences.getInt("touch_tolerance", 10);
	}

	public final boolean getWithoutActivate() {
		return preferences.getBoolean("without_activate", false);
	}

	public final void setWithoutActivate(boolean on) {
		preferences.edit().putBoolean("without_activate", on).apply();
	}
}
