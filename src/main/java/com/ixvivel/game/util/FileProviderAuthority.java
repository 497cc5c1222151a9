/*
 * Holds process-wide static flags that are read through plain getters, sends Android log output
 * under one tag, builds the FileProvider authority from the package name and reads system
 * properties by reflection. Debug output follows the mutable DEBUG flag at each call.
 * isFloatingAllowed only gives true once PrefsHolder.init has stored a context.
 */
package com.ixvivel.game.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * App-wide flags, logging and the FileProvider authority.
 */
public final class FileProviderAuthority {
	public static final String TAG = "ixvivel";
	public static boolean DEBUG = false;
	// set when the app runs inside the input service's process
	public static boolean serviceMode = false;
	// key-mouse mapping (key-map grid, navigate steps and modes) is available
	public static boolean keyMappingEnabled = true;

	public static String getAuthority(Context context) {
		return context.getPackageName() + ".fileprovider";
	}

	public static void debug(String message) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text "null", so Log.d always gets a
			// string.
			Log.d(TAG, String.valueOf(message));
		}
	}

	public static void logError(String message, Throwable e) {
		Log.e(TAG, message, e);
	}

	public static boolean isKeyMappingEnabled() {
		return keyMappingEnabled;
	}

	public static boolean isServiceMode() {
		return serviceMode;
	}

	// the overlay may be shown
	public static boolean isFloatingAllowed() {
		Context context = PrefsHolder.getInstance().context;
		return context != null && Settings.canDrawOverlays(context);
	}

	public static String getSystemProperty(String key) {
		try {
			// android.os.SystemProperties is reached by reflection because it is not public API.
			// Any failure, such as a missing class or method or a failing invoke, yields an empty
			// string.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return "";
		}
	}
}
