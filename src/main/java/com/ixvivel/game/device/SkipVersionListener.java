/*
 * Dialog button handler that closes the dialog and records the client's current weapon resource
 * version under the skipped_weapon_res_version preference key.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

import com.ixvivel.game.util.PrefsHolder;

/**
 * Listener that stores the current weapon resource version as skipped.
 */
public final class SkipVersionListener implements DialogInterface.OnClickListener {
    public final WeaponDetectorClient client;
    public final PrefsHolder prefs;

	public SkipVersionListener(WeaponDetectorClient client, PrefsHolder prefs) {
		this.client = client;
		this.prefs = prefs;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The version is read at click time, not when the listener was built.
		int latestVersion = this.client.getWeaponResVersion();
		PrefsStore.IntWriter.writeInt(this.prefs.preferences, "skipped_weapon_res_version", latestVersion);
    }
}
