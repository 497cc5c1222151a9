package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoClickListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public AutoClickListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into autoWeaponAutoClick on every toggle.
		outer.autoWeaponAutoClick = isChecked;
	}
}
