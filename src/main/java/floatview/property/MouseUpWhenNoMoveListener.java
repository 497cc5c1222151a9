package floatview.property;

import com.suke.widget.SwitchButton;

public final class MouseUpWhenNoMoveListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public MouseUpWhenNoMoveListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into mouseUpWhenNoMove on every toggle.
		outer.mouseUpWhenNoMove = isChecked;
	}
}
