/*
 * Relays the accessory-reset switch into the dialog's shared autoResetAccessory field, which
 * SaveListener writes per package through PrefsHolder when the dialog is saved.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoResetListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public AutoResetListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into autoResetAccessory on every toggle.
		outer.autoResetAccessory = isChecked;
	}
}
