package floatview.property;

import com.suke.widget.SwitchButton;

public final class WeaponVibrateListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public WeaponVibrateListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into weaponVibrate on every toggle.
		outer.weaponVibrate = isChecked;
	}
}
