/*
 * Relays the auto-click switch into the dialog's shared autoWeaponAutoClick field, which
 * SaveListener writes per package through PrefsHolder when the dialog is saved.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoClickListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public AutoClickListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into autoWeaponAutoClick on every toggle.
		outer.autoWeaponAutoClick = isChecked;
	}
}
