package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener9 implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public SwitchFlagListener9(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into crosshairsAuto on every toggle.
		outer.crosshairsAuto = isChecked;
	}
}
