package floatview.property;

import com.suke.widget.SwitchButton;

public final class ShowMarkersListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public ShowMarkersListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into showMarkers on every toggle.
		outer.showMarkers = isChecked;
	}
}
