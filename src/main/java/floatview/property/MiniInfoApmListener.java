/*
 * Feeds the APM checkbox into showApm, which SaveListener turns into bit 128 of the package's
 * mini-info flags.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class MiniInfoApmListener implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public MiniInfoApmListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps showApm equal to the checkbox state on every change.
		outer.showApm = isChecked;
	}
}
