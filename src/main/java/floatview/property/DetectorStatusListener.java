/*
 * Feeds the detector-status checkbox into showDetectorStatus, which SaveListener turns into bit
 * 2048 of the package's mini-info flags.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class DetectorStatusListener implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public DetectorStatusListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps showDetectorStatus equal to the checkbox state on every change.
		outer.showDetectorStatus = isChecked;
	}
}
