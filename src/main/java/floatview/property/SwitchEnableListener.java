/*
 * Stores the sight-chooser switch in sightChooser and activates or deactivates its alpha slider to
 * match, so the alpha slider is only active while the chooser is on.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class SwitchEnableListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final KeepTimeSlider seekBarAlpha;

	public SwitchEnableListener(SettingsDialogListener outer, KeepTimeSlider seekBarAlpha) {
		this.outer = outer;
		this.seekBarAlpha = seekBarAlpha;
	}

	@Override
	public final void onCheckedChanged(boolean isChecked) {
		outer.sightChooser = isChecked;
		seekBarAlpha.setActive(isChecked);
	}
}
