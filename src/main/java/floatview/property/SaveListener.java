/*
 * Saves the dialog's fields, collected by the sliders, switches and checkboxes that share
 * SettingsDialogListener. Numeric detection values go to ConfigStore under the package. The stored
 * mini-info flags are read, edited bit by bit and written back. The per-package switches go
 * through PrefsHolder, partly by instance methods and partly by static ones. Ten global keys are
 * then written in one preferences edit, and last the overlay re-reads its simulator settings.
 */
package floatview.property;

import android.content.DialogInterface;

import com.ixvivel.game.device.WeaponDetectorClient;
import com.ixvivel.game.util.PrefsHolder;

/**
 * Positive button of the detection settings dialog: writes every edited value back where the
 * dialog read it (ConfigStore and PrefsHolder per package, the global preferences), then
 * redraws the overlay.
 */
public final class SaveListener implements DialogInterface.OnClickListener {

	public final SettingsDialogListener outer;
	public final WeaponDetectorClient client;
	public final OverlayManager overlayManager;

	public SaveListener(SettingsDialogListener outer, WeaponDetectorClient client, OverlayManager overlayManager) {
		this.outer = outer;
		this.client = client;
		this.overlayManager = overlayManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsDialogListener o = outer;
		String pkg = o.packageName;
		ConfigStore store = ConfigStore.getInstance();
		store.setSensitivity(pkg, o.sensitivity);
		store.setSightFigureSensitivity(pkg, o.sightFigureSensitivity);
		// Keyed by the client's current detect device id, so sizes stored for other detectors stay
		// as they were.
		store.setDetectSize(client.getDetectDeviceId(), pkg, o.detectSize);
		store.setHandMoveFactor(pkg, o.handMoveFactor);
		store.setMarkerAdjustFactor(pkg, o.markerAdjustFactor);
		// The mini-info flags are one int: 0x200 is the master switch, the items are single bits.
		int flags = store.getMiniInfoFlags(pkg);
		flags = bit(flags, 0x200, o.showMiniInfo);
		flags = bit(flags, 64, o.showFps);
		// E.g. from 598 with showApm on: 598 | 128 = 726; then showFps off would give 726 & ~64 =
		// 662.
		flags = bit(flags, 128, o.showApm);
		flags = bit(flags, 1, o.showCpuTemp);
		flags = bit(flags, 256, o.showBatteryTemp);
		flags = bit(flags, 2, o.showWeaponName);
		flags = bit(flags, 4, o.showSightStatus);
		flags = bit(flags, 1024, o.showAccessoryName);
		flags = bit(flags, 8, o.showFigureStatus);
		flags = bit(flags, 4096, o.showAutoClickStatus);
		flags = bit(flags, 16, o.showIntensity);
		flags = bit(flags, 32, o.showFixed);
		flags = bit(flags, 2048, o.showDetectorStatus);
		flags = bit(flags, 8192, o.showBagRegionInfo);
		store.setMiniInfoFlags(pkg, flags);

		// Per-package switches from here on; the static PrefsHolder calls also take the package.
		PrefsHolder p = PrefsHolder.getInstance();
		p.setDetectShape(pkg, o.detectShape);
		p.setDetectMode2(pkg, o.detectMode2);
		p.setSightOnByLongPress(pkg, o.sightOnByLongPress);
		p.setAutoWeaponAutoClick(pkg, o.autoWeaponAutoClick);
		p.setAutoResetAccessory(pkg, o.autoResetAccessory);
		p.setStopAssistOnSightOff(pkg, o.stopAssistOnSightOff);
		p.setShowMarkers(pkg, o.showMarkers);
		p.setAutoMouseResolution(pkg, o.autoMouseResolution);
		p.setMouseResolutions(pkg, o.mouseResolutions);
		p.setMouseUpWhenNoMove(pkg, o.mouseUpWhenNoMove);
		p.setMouseUpNoMoveTime(pkg, o.mouseUpNoMoveTime);
		p.setStartup(pkg, o.startup);
		p.setSightOnOffAfterFireFlags(pkg, o.sightOnOffAfterFireFlags);
		p.setSightOnOffWeapons(pkg, o.sightOnOffWeapons);
		PrefsHolder.setSightOnOffAfterFireValue(pkg, o.sightOnOffAfterFireValue);
		PrefsHolder.setShowCrosshairs(pkg, o.showCrosshairs);
		PrefsHolder.setCrosshairsX(pkg, o.crosshairsX);
		PrefsHolder.setCrosshairsY(pkg, o.crosshairsY);
		PrefsHolder.setSimulatorQuickPause(pkg, o.simulatorQuickPause);
		PrefsHolder.setSeparateIntensity(pkg, o.separateIntensity);
		PrefsHolder.setGameSensitivityMode(pkg, o.gameSensitivityMode);
		PrefsHolder.setGameSensitivityUser(pkg, o.gameSensitivityUser);
		PrefsHolder.setBagRegionMode2(pkg, o.bagRegionMode2);

		// Global keys, shared by all packages, that ResetListener removes; apply writes them
		// asynchronously.
		p.preferences.edit()
				.putFloat("detect_rate", o.detectRate)
				.putBoolean("sight_chooser", o.sightChooser)
				.putInt("sight_chooser_alpha", o.sightChooserAlpha)
				.putBoolean("weapon_vibrate", o.weaponVibrate)
				.putBoolean("accessory_vibrate", o.accessoryVibrate)
				.putInt("vibrate_intensity", o.vibrateIntensity)
				.putInt("crosshairs_style", o.crosshairsStyle)
				.putFloat("crosshairs_size", o.crosshairsSize)
				.putInt("crosshairs_color", o.crosshairsColor)
				.putBoolean("crosshairs_auto", o.crosshairsAuto)
				.apply();
		// Reloads the simulator visibility and alpha the overlay draws with.
		overlayManager.refresh();
	}

	/**
	 * Sets or clears one mask, e.g. flags 598, bit 64, off gives 534; on with 128 gives 726.
	 */
	public static int bit(int flags, int bit, boolean on) {
		return on ? flags | bit : flags & ~bit;
	}
}
