/*
 * Keeps bit 0 of the dialog's sightOnOffAfterFireFlags in step with a switch, leaving the high
 * byte that WeaponRadioListener writes untouched.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class SightOnOffListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public SightOnOffListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * The switch is bit 0 of sightOnOffAfterFireFlags; the weapon bits 8..15 are kept.
	 */
	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Example: flags 0x0101 switched off become 0x0100, and switched back on they are 0x0101
		// again.
		if (isChecked)
			outer.sightOnOffAfterFireFlags |= 0x01;
		else
			outer.sightOnOffAfterFireFlags &= ~0x01;
	}
}
