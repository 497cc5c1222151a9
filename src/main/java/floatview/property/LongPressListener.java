package floatview.property;

import com.suke.widget.SwitchButton;

public final class LongPressListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public LongPressListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into sightOnByLongPress on every toggle.
		outer.sightOnByLongPress = isChecked;
	}
}
