/*
 * Mirrors a SwitchButton into the dialog listener's stopAssistOnSightOff field, and keeps no state
 * of its own.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class StopAssistListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public StopAssistListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into stopAssistOnSightOff on every toggle.
		outer.stopAssistOnSightOff = isChecked;
	}
}
