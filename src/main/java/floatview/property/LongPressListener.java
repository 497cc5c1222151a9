/*
 * Relays the long-press switch into the dialog's shared sightOnByLongPress field, which
 * SaveListener writes per package through PrefsHolder.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class LongPressListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public LongPressListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into sightOnByLongPress on every toggle.
		outer.sightOnByLongPress = isChecked;
	}
}
