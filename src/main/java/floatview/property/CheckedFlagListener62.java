/*
 * Mirrors a checkbox into the shared settings holder: every check or uncheck is written straight
 * to its showBagRegionInfo flag, nothing else changes.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class CheckedFlagListener62 implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public CheckedFlagListener62(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showBagRegionInfo = isChecked;
	}
}
