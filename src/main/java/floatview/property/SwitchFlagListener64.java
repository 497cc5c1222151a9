/*
 * Mirrors a switch into the shared settings holder: every toggle is written straight to its
 * simulatorQuickPause flag.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener64 implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public SwitchFlagListener64(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		outer.simulatorQuickPause = isChecked;
	}
}
