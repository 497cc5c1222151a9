package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoMouseResolutionListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public AutoMouseResolutionListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into autoMouseResolution on every toggle.
		outer.autoMouseResolution = isChecked;
	}
}
