/*
 * Relays the mouse-up-when-no-move switch into the dialog's shared field, which SaveListener
 * writes per package through PrefsHolder.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class MouseUpWhenNoMoveListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public MouseUpWhenNoMoveListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into mouseUpWhenNoMove on every toggle.
		outer.mouseUpWhenNoMove = isChecked;
	}
}
