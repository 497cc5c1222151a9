/*
 * Master crosshair switch: stores its state in showCrosshairs, then enables or disables the
 * dependent size, X and Y sliders and the auto switch to match.
 */
package floatview.property;

import com.suke.widget.SwitchButton;

public final class MasterSwitchListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final KeepTimeSlider sizeSlider;
	public final SwitchButton autoSwitch;
	public final KeepTimeSlider xSlider;
	public final KeepTimeSlider ySlider;

	public MasterSwitchListener(SettingsDialogListener outer, KeepTimeSlider sizeSlider, SwitchButton autoSwitch, KeepTimeSlider xSlider, KeepTimeSlider ySlider) {
		this.outer = outer;
		this.sizeSlider = sizeSlider;
		this.autoSwitch = autoSwitch;
		this.xSlider = xSlider;
		this.ySlider = ySlider;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// Set first, so the later reads of showCrosshairs equal isChecked; colour taps in
		// CrossHairStyleClickListener are ignored while this is false.
		outer.showCrosshairs = isChecked;
		sizeSlider.setActive(isChecked);
		autoSwitch.setEnabled(outer.showCrosshairs);
		xSlider.setActive(outer.showCrosshairs);
		ySlider.setActive(outer.showCrosshairs);
	}
}
