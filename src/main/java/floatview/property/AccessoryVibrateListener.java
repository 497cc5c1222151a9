/*
 * Connects a SwitchButton to the shared SettingsDialogListener by storing each toggle in its
 * accessoryVibrate field, so that listener holds the current choice.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class AccessoryVibrateListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public AccessoryVibrateListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into accessoryVibrate on every toggle.
		outer.accessoryVibrate = isChecked;
	}
}
