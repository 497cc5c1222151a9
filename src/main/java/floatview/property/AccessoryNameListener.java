/*
 * Connects a checkbox to the shared SettingsDialogListener by storing each checked change in its
 * showAccessoryName field, so that listener holds the current choice.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class AccessoryNameListener implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public AccessoryNameListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps showAccessoryName equal to the checkbox state on every change.
		outer.showAccessoryName = isChecked;
	}
}
