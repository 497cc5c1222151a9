/*
 * Relays the mouse-resolution switch into the dialog's shared autoMouseResolution field, which
 * SaveListener stores per package through PrefsHolder together with the per-sight
 * mouseResolutions.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class AutoMouseResolutionListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public AutoMouseResolutionListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into autoMouseResolution on every toggle.
		outer.autoMouseResolution = isChecked;
	}
}
