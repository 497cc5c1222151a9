package floatview.property;

import com.suke.widget.SwitchButton;

/**
 * Mirrors a SwitchButton into the dialog listener's weaponVibrate field, and keeps no state of its
 * own.
 */
public final class WeaponVibrateListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public WeaponVibrateListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into weaponVibrate on every toggle.
		outer.weaponVibrate = isChecked;
	}
}
