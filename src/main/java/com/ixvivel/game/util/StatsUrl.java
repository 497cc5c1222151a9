/*
 * Builds a stats URL from the configured base URL with app, device, address and event query
 * parameters. Uri.Builder percent-encodes each value, so names containing spaces or colons arrive
 * intact.
 */
package com.ixvivel.game.util;

import android.content.Context;
import android.net.Uri;

/**
 * URL that reports a device event to the stats server: s = connected, u = disconnected.
 */
public final class StatsUrl {

	public static String build(Context context, String configName, String address, String event) {
		return Uri.parse(PrefsHolder.getInstance().getBaseUrl() + "/stats").buildUpon()
				.appendQueryParameter("app", context.getPackageName())
				.appendQueryParameter("device", configName)
				.appendQueryParameter("address", address)
				.appendQueryParameter("event", event)
				.build().toString();
	}
}
