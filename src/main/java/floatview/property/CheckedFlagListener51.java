/*
 * Mirrors a checkbox into the shared settings holder: every check or uncheck is written straight
 * to its showFigureStatus flag, nothing else changes.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class CheckedFlagListener51 implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public CheckedFlagListener51(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showFigureStatus = isChecked;
	}
}
