package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener61 implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public SwitchFlagListener61(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into separateIntensity on every toggle.
		outer.separateIntensity = isChecked;
	}
}
