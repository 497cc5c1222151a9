package floatview.property;

import com.suke.widget.SwitchButton;

public final class BagRegionListener implements SwitchButton.ub5u3bcH_2 {

	public final SettingsDialogListener outer;

	public BagRegionListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void do_(boolean isChecked) {
		// Copies the switch state into bagRegionMode2 on every toggle.
		outer.bagRegionMode2 = isChecked;
	}
}
