package floatview.property;

import com.suke.widget.SwitchButton;

public final class DetectShapeListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public DetectShapeListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into detectShape on every toggle.
		outer.detectShape = isChecked;
	}
}
