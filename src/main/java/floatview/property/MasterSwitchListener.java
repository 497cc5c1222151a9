package floatview.property;

import com.suke.widget.SwitchButton;

public final class MasterSwitchListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final KeepTimeSlider seekBar2;
	public final SwitchButton crossHairAutoCenterCheckBox1;
	public final KeepTimeSlider seekBar54;
	public final KeepTimeSlider seekBar6;

	public MasterSwitchListener(SettingsDialogListener outer, KeepTimeSlider seekBar2, SwitchButton crossHairAutoCenterCheckBox1, KeepTimeSlider seekBar54, KeepTimeSlider seekBar6) {
		this.outer = outer;
		this.seekBar2 = seekBar2;
		this.crossHairAutoCenterCheckBox1 = crossHairAutoCenterCheckBox1;
		this.seekBar54 = seekBar54;
		this.seekBar6 = seekBar6;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		// The flag is set first because the lines below read it back from outer.
		outer.showCrosshairs = isChecked;
		seekBar2.setActive(isChecked);
		// The auto-centre switch and the other sliders are usable only while crosshairs are shown.
		crossHairAutoCenterCheckBox1.setEnabled(outer.showCrosshairs);
		seekBar54.setActive(outer.showCrosshairs);
		seekBar6.setActive(outer.showCrosshairs);
	}
}
