package floatview.property;

import com.suke.widget.SwitchButton;

public final class FlagSwitchListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public FlagSwitchListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * Copies the switch state into detectMode2 on every toggle.
	 */
	@Override
	public final void do_(boolean isChecked) {
		outer.detectMode2 = isChecked;
	}
}
