/*
 * Mirrors a switch into the shared settings holder: every toggle is written straight to its
 * showFixed flag.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchFlagListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public SwitchFlagListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		outer.showFixed = isChecked;
	}
}
