/*
 * Mirrors a checkbox into the shared settings holder: every check or uncheck is written straight
 * to its showWeaponName flag, nothing else.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class CheckedFlagListener50 implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public CheckedFlagListener50(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showWeaponName = isChecked;
	}
}
