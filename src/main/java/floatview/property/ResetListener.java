/*
 * Clears saved settings from three places in order: ConfigStore rows for the package,
 * PrefsHolder's per-package values, then ten global preference keys. After that it re-reads the
 * overlay's simulator settings. The shared dialog fields in SettingsDialogListener are not changed
 * here. The defaults appear the next time the values are read.
 */
package floatview.property;

import android.content.DialogInterface;

import com.ixvivel.game.device.WeaponDetectorClient;
import com.ixvivel.game.util.PrefsHolder;

/**
 * Neutral button of the detection settings dialog: drops every value the dialog shows, per
 * package and global, so the next opening shows the defaults; then redraws the overlay.
 */
public final class ResetListener implements DialogInterface.OnClickListener {

	public final SettingsDialogListener outer;
	public final OverlayManager overlayManager;

	public ResetListener(SettingsDialogListener outer, WeaponDetectorClient client, OverlayManager overlayManager) {
		this.outer = outer;
		this.overlayManager = overlayManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes every package_values row, so sensitivity, detect sizes and mini-info flags fall
		// back to their getter defaults.
		ConfigStore.getInstance().resetPackage(outer.packageName);
		PrefsHolder prefsHolder = PrefsHolder.getInstance();
		prefsHolder.resetPackage(outer.packageName);
		// These are exactly the global keys SaveListener writes; removed keys read back as the
		// callers' defaults.
		prefsHolder.preferences.edit()
				.remove("detect_rate")
				.remove("sight_chooser")
				.remove("sight_chooser_alpha")
				.remove("weapon_vibrate")
				.remove("accessory_vibrate")
				.remove("vibrate_intensity")
				.remove("crosshairs_style")
				.remove("crosshairs_size")
				.remove("crosshairs_color")
				.remove("crosshairs_auto")
				.apply();
		// Re-reads simulator visibility and alpha only.
		overlayManager.refresh();
	}
}
