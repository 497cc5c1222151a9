/*
 * Mirrors a SwitchButton into the dialog listener's startup field, and keeps no state of its own.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class StartupListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public StartupListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into startup on every toggle.
		outer.startup = isChecked;
	}
}
