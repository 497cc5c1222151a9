/*
 * Mirrors a checkbox into the shared settings holder: every check or uncheck is written straight
 * to its showIntensity flag, nothing else.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public CheckedFlagListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showIntensity = isChecked;
	}
}
