/*
 * Mirrors a switch into the shared settings holder: every toggle is written straight to its
 * separateIntensity flag.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener61 implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public SwitchFlagListener61(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		outer.separateIntensity = isChecked;
	}
}
