package floatview.property;

import com.suke.widget.SwitchButton;

public final class AccessoryVibrateListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public AccessoryVibrateListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into accessoryVibrate on every toggle.
		outer.accessoryVibrate = isChecked;
	}
}
