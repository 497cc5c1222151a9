/*
 * Lazily created singleton that wraps one private SharedPreferences file named after the package.
 * init must run before any accessor, because each one dereferences preferences. Global settings
 * use plain keys. Per-game detection settings are stored under "<name>@<package>" keys through the
 * generic getBoolean, getInt and getInts helpers. Defaults are applied on read, so resetPackage
 * only needs to remove keys. Int arrays are kept as comma-joined strings, and writes use apply(),
 * so later reads see them at once while the disk write happens in the background.
 */
package com.ixvivel.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import floatview.property.ConfigStore;

/**
 * The app's settings, one SharedPreferences for all screens.
 */
public final class PrefsHolder {
	public static PrefsHolder instance;
	/**
	 * Stored by init and read by FileProviderAuthority.isFloatingAllowed; it stays null until init
	 * runs.
	 */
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
		// Package name plus "_preferences" is the file name Android's PreferenceManager uses for
		// its default preferences, so preference screens built on that store read the same values
		// as this holder.
		this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/** The key shown for the quick key; one key for all devices (devId -1). */
	public final String getQuickKey(int devId) {
		// Falls back to EXT1 when nothing has been stored.
		return preferences.getString("quick_key_name", "EXT1");
	}

	public final boolean isShowSimulator() {
		return preferences.getBoolean("show_simulator", true);
	}

	public final float getSimulatorAlpha() {
		// Read as a float with default 60. A value stored under this key with another type makes
		// getFloat throw ClassCastException.
		return preferences.getFloat("simulator_alpha", 60);
	}

	public final int getSimulatorLayout() {
		// The default, 60040, decodes through SimulatorConfig as a circle 60 dp wide and 40 dp
		// high.
		return preferences.getInt("simulator_layout", SimulatorConfig.DEFAULT_LAYOUT);
	}

	public final void saveSimulatorLayout(int layoutCode) {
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

	// base of every server URL (config download, stats, cloud configs, uploads); default this machine
	public final String getBaseUrl() {
		return this.preferences.getString("base_url", "http://127.0.0.1:8080");
	}

	public final String getDefaultConfig() {
		Device.DeviceConfig[] configs = Device.getInstance().configs;
		// Defaults to the name of the first config Device currently holds, or "" when it holds
		// none. A stored name is returned even when no current config carries it.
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
		// The default 3 falls into the steady default-colour case.
		return this.preferences.getInt("cooler_light_mode", 3);
	}

	public final int getLightColor() {
		return this.preferences.getInt("cooler_light_color", Device.LightController.DEFAULT_COLOR);
	}

	// joystick mode: keys are captured from the input device
	public final boolean isJoystickEnabled() {
		return preferences.getBoolean("joystick_mode", false);
	}

	public final boolean isMouseAniChecked(String key) {
		// The key is used exactly as given, with no package suffix, so callers choose its full
		// name.
		return preferences.getBoolean(key, false);
	}

	public final void setMouseAniChecked(String key, boolean checked) {
		preferences.edit().putBoolean(key, checked).apply();
	}

	// ---- per-package detection settings (keys "<name>@<package>") ----

	/** Names of the per-package detection settings, for resetPackage. */
	public static final String[] PACKAGE_KEYS = {"detect_shape", "detect_mode2", "sight_on_by_long_press",
			"auto_weapon_auto_click", "auto_reset_accessory", "stop_assist_on_sight_off", "show_markers",
			"auto_mouse_resolution", "mouse_resolutions", "mouse_up_when_no_move", "mouse_up_no_move_time", "startup",
			"sight_on_off_after_fire_flags", "sight_on_off_weapons", "sight_on_off_after_fire_value", "show_crosshairs",
			"crosshairs_x", "crosshairs_y", "simulator_quick_pause", "separate_intensity", "game_sensitivity_mode",
			"game_sensitivity_user", "bag_region_mode2"};

	public static String key(String name, String pkg) {
		return name + "@" + pkg;
	}

	public final boolean getBoolean(String name, String pkg, boolean def) {
		return this.preferences.getBoolean(key(name, pkg), def);
	}

	public final int getInt(String name, String pkg, int def) {
		return this.preferences.getInt(key(name, pkg), def);
	}

	public final void putBoolean(String name, String pkg, boolean value) {
		this.preferences.edit().putBoolean(key(name, pkg), value).apply();
	}

	public final void putInt(String name, String pkg, int value) {
		this.preferences.edit().putInt(key(name, pkg), value).apply();
	}

	/** Comma-separated ints; null when nothing is stored. */
	public final int[] getInts(String name, String pkg) {
		// A missing key gives null, so callers can substitute their own default as
		// getMouseResolutions does. A stored empty string gives an empty array instead.
		String s = this.preferences.getString(key(name, pkg), null);
		if (s == null)
			return null;
		if (s.isEmpty())
			return new int[0];
		// String.split drops trailing empty parts, so "1,2," reads as {1, 2}. An empty middle
		// part, as in "1,,2", makes parseInt throw NumberFormatException to the caller.
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i]);
		return values;
	}

	public final void putInts(String name, String pkg, int[] values) {
		StringBuilder sb = new StringBuilder();
		// Joins without a trailing comma, e.g. {400, 800} becomes "400,800". An empty array stores
		// "", which getInts reads back as an empty array.
		for (int i = 0; i < values.length; i++)
			sb.append(i == 0 ? "" : ",").append(values[i]);
		this.preferences.edit().putString(key(name, pkg), sb.toString()).apply();
	}

	/** Removes every per-package detection setting, so the defaults apply again. */
	public final void resetPackage(String pkg) {
		// One editor batches every removal into a single apply.
		SharedPreferences.Editor editor = this.preferences.edit();
		// Only names listed in PACKAGE_KEYS are removed; a per-package setting whose name is
		// missing from that list survives the reset.
		for (String name : PACKAGE_KEYS)
			editor.remove(key(name, pkg));
		editor.apply();
	}

	/**
	 * Each getter/setter pair below maps one per-package name. The getter's default is what
	 * applies before the first write and after resetPackage.
	 */
	public final boolean isDetectShape(String pkg) { return getBoolean("detect_shape", pkg, false); }
	public final void setDetectShape(String pkg, boolean v) { putBoolean("detect_shape", pkg, v); }
	public final boolean isDetectMode2(String pkg) { return getBoolean("detect_mode2", pkg, false); }
	public final void setDetectMode2(String pkg, boolean v) { putBoolean("detect_mode2", pkg, v); }
	public final boolean isSightOnByLongPress(String pkg) { return getBoolean("sight_on_by_long_press", pkg, false); }
	public final void setSightOnByLongPress(String pkg, boolean v) { putBoolean("sight_on_by_long_press", pkg, v); }
	public final boolean isAutoWeaponAutoClick(String pkg) { return getBoolean("auto_weapon_auto_click", pkg, true); }
	public final void setAutoWeaponAutoClick(String pkg, boolean v) { putBoolean("auto_weapon_auto_click", pkg, v); }
	public final boolean isAutoResetAccessory(String pkg) { return getBoolean("auto_reset_accessory", pkg, true); }
	public final void setAutoResetAccessory(String pkg, boolean v) { putBoolean("auto_reset_accessory", pkg, v); }
	public final boolean isStopAssistOnSightOff(String pkg) { return getBoolean("stop_assist_on_sight_off", pkg, false); }
	public final void setStopAssistOnSightOff(String pkg, boolean v) { putBoolean("stop_assist_on_sight_off", pkg, v); }
	public final boolean isShowMarkers(String pkg) { return getBoolean("show_markers", pkg, true); }
	public final void setShowMarkers(String pkg, boolean v) { putBoolean("show_markers", pkg, v); }
	public final boolean isAutoMouseResolution(String pkg) { return getBoolean("auto_mouse_resolution", pkg, false); }
	public final void setAutoMouseResolution(String pkg, boolean v) { putBoolean("auto_mouse_resolution", pkg, v); }
	public final boolean isMouseUpWhenNoMove(String pkg) { return getBoolean("mouse_up_when_no_move", pkg, false); }
	public final void setMouseUpWhenNoMove(String pkg, boolean v) { putBoolean("mouse_up_when_no_move", pkg, v); }
	public final int getMouseUpNoMoveTime(String pkg) { return getInt("mouse_up_no_move_time", pkg, 500); }
	public final void setMouseUpNoMoveTime(String pkg, int v) { putInt("mouse_up_no_move_time", pkg, v); }
	public final boolean isStartup(String pkg) { return getBoolean("startup", pkg, false); }
	public final void setStartup(String pkg, boolean v) { putBoolean("startup", pkg, v); }
	public final int getSightOnOffAfterFireFlags(String pkg) { return getInt("sight_on_off_after_fire_flags", pkg, 0); }
	public final void setSightOnOffAfterFireFlags(String pkg, int v) { putInt("sight_on_off_after_fire_flags", pkg, v); }
	public final int[] getSightOnOffWeapons(String pkg) { return getInts("sight_on_off_weapons", pkg); }
	public final void setSightOnOffWeapons(String pkg, int[] v) { putInts("sight_on_off_weapons", pkg, v); }

	/** CPI per sight (1x, 2x, 3x, 4x, 6x, 8x); 0 leaves the resolution as it is. */
	public final int[] getMouseResolutions(String pkg) {
		int[] values = getInts("mouse_resolutions", pkg);
		// Fewer than six stored values, or none, yields six zeros, so no sight's resolution is
		// changed. More than six are returned as stored.
		return values != null && values.length >= 6 ? values : new int[6];
	}

	public final void setMouseResolutions(String pkg, int[] v) { putInts("mouse_resolutions", pkg, v); }

	/**
	 * These static variants go through getInstance, so they also need init to have run.
	 */
	public static int getSightOnOffAfterFireValue(String pkg) { return getInstance().getInt("sight_on_off_after_fire_value", pkg, 100); }
	public static void setSightOnOffAfterFireValue(String pkg, int v) { getInstance().putInt("sight_on_off_after_fire_value", pkg, v); }
	public static boolean isShowCrosshairs(String pkg) { return getInstance().getBoolean("show_crosshairs", pkg, false); }
	public static void setShowCrosshairs(String pkg, boolean v) { getInstance().putBoolean("show_crosshairs", pkg, v); }
	public static int getCrosshairsX(String pkg) { return getInstance().getInt("crosshairs_x", pkg, 0); }
	public static void setCrosshairsX(String pkg, int v) { getInstance().putInt("crosshairs_x", pkg, v); }
	public static int getCrosshairsY(String pkg) { return getInstance().getInt("crosshairs_y", pkg, 0); }
	public static void setCrosshairsY(String pkg, int v) { getInstance().putInt("crosshairs_y", pkg, v); }
	public static boolean isSimulatorQuickPause(String pkg) { return getInstance().getBoolean("simulator_quick_pause", pkg, false); }
	public static void setSimulatorQuickPause(String pkg, boolean v) { getInstance().putBoolean("simulator_quick_pause", pkg, v); }
	public static boolean isSeparateIntensity(String pkg) { return getInstance().getBoolean("separate_intensity", pkg, false); }
	public static void setSeparateIntensity(String pkg, boolean v) { getInstance().putBoolean("separate_intensity", pkg, v); }
	public static int getGameSensitivityMode(String pkg) { return getInstance().getInt("game_sensitivity_mode", pkg, 0); }
	public static void setGameSensitivityMode(String pkg, int v) { getInstance().putInt("game_sensitivity_mode", pkg, v); }
	public static boolean isBagRegionMode2(String pkg) { return getInstance().getBoolean("bag_region_mode2", pkg, false); }
	public static void setBagRegionMode2(String pkg, boolean v) { getInstance().putBoolean("bag_region_mode2", pkg, v); }

	/** Seven values (no sight, 1x, 2x, 3x, 4x, 6x, 8x), 0..300, default 100 each. */
	public static int[] getGameSensitivityUser(String pkg) {
		int[] values = getInstance().getInts("game_sensitivity_user", pkg);
		// A stored array shorter than seven is discarded in favour of seven 100s rather than
		// padded. A fresh default array is built on each call, so callers may modify it.
		return values != null && values.length >= 7 ? values : new int[]{100, 100, 100, 100, 100, 100, 100};
	}

	public static void setGameSensitivityUser(String pkg, int[] v) { getInstance().putInts("game_sensitivity_user", pkg, v); }

	/** One mini-info bit of the package's ConfigStore mini-info flags. */
	public static boolean hasFlag(int bit, String pkg) {
		// Example: bit 4 with flags 6 gives true, while bit 1 with flags 6 gives false.
		return (ConfigStore.getInstance().getMiniInfoFlags(pkg) & bit) != 0;
	}
}
