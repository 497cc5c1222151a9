/*
 * Mirrors a SwitchButton into the showMarkers field of the dialog's listener, and keeps no state
 * of its own.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class ShowMarkersListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public ShowMarkersListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into showMarkers on every toggle.
		outer.showMarkers = isChecked;
	}
}
