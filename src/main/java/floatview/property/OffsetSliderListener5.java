/*
 * Maps slider progress to a signed vertical crosshair offset, storing and labelling progress - 50;
 * for example, progress 70 gives crosshairsY 20.
 */
package floatview.property;

public final class OffsetSliderListener5 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public OffsetSliderListener5(SettingsDialogListener outer) {
		this.outer = outer;
	}

	// Slider is centred on 50
	@Override public final String format(int progress) { return String.valueOf(progress - 50); }

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.crosshairsY = progress - 50; }
}
