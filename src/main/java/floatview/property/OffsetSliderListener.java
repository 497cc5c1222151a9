/*
 * Slider for sightFigureSensitivity, offset so progress 0 stores 10.
 */
package floatview.property;

public final class OffsetSliderListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public OffsetSliderListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final String format(int value) {
		// Slider starts at 10; shown as a fraction padded to four characters
		StringBuilder format = new StringBuilder(String.valueOf((value + 10) / 100F));
		while (format.length() < 4) { format.append("0"); }
		return format.toString();
	}

	@Override
	public final void onValueChanged(int value, int max, boolean fromUser) {
		outer.sightFigureSensitivity = value + 10;
	}
}
