/*
 * Mirrors a switch into the shared settings holder: every toggle is written straight to its
 * detectMode2 flag.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class FlagSwitchListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public FlagSwitchListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		outer.detectMode2 = isChecked;
	}
}
