/*
 * Relays the bag-region switch into the dialog's shared bagRegionMode2 field, which SaveListener
 * hands to the static PrefsHolder.setBagRegionMode2 for the package.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class BagRegionListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public BagRegionListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		// Copies the switch state into bagRegionMode2 on every toggle.
		outer.bagRegionMode2 = isChecked;
	}
}
