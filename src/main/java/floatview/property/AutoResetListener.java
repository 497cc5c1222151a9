package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoResetListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public AutoResetListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into autoResetAccessory on every toggle.
		outer.autoResetAccessory = isChecked;
	}
}
