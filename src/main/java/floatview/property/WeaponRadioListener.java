/*
 * Writes a RadioGroup's weapon choice into the high byte of the dialog's sightOnOffAfterFireFlags,
 * a field whose bit 0 SightOnOffListener owns.
 */
package floatview.property;

import android.widget.RadioGroup;

import com.rawmhub.game.R;

public final class WeaponRadioListener implements RadioGroup.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public WeaponRadioListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * Bits 8..15 of sightOnOffAfterFireFlags: 0 for shotguns, 1 for the weapons the user chose.
	 * Bit 0 (the switch) is kept.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id, including -1 when the group is cleared, leaves the flags as they
		// were.
		switch (checkedId) {
			case R.id.sight_on_off_after_fire_weapon_shotgun:
				outer.sightOnOffAfterFireFlags &= ~0xFF00;
				break;
			case R.id.sight_on_off_after_fire_weapon_user:
				// Example: flags 0x0001 become 0x0101, and flags 0x0101 stay 0x0101.
				outer.sightOnOffAfterFireFlags = (outer.sightOnOffAfterFireFlags & ~0xFF00) | 0x0100;
				break;
		}
	}
}
