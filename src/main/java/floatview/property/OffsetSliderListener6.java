/*
 * Maps slider progress to a signed horizontal crosshair offset, storing and labelling progress -
 * 50; for example, progress 30 gives crosshairsX -20.
 */
package floatview.property;

public final class OffsetSliderListener6 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public OffsetSliderListener6(SettingsDialogListener outer) {
		this.outer = outer;
	}

	// Slider is centred on 50
	@Override public final String format(int progress) { return String.valueOf(progress - 50); }

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.crosshairsX = progress - 50; }
}
