package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public SwitchFlagListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * Copies the switch state into showFixed on every toggle.
	 */
	@Override
	public final void do_(boolean isChecked) {
		outer.showFixed = isChecked;
	}
}
