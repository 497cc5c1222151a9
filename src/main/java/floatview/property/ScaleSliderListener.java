/*
 * Slider for the sensitivity setting, offset so progress 0 stores 800.
 */
package floatview.property;

public final class ScaleSliderListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public ScaleSliderListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final String format(int value) {
		// Slider starts at 800; shown as a fraction padded to five characters
		StringBuilder format = new StringBuilder(String.valueOf((value + 800) / 1000F));
		while (format.length() < 5) { format.append("0"); }
		return format.toString();
	}

	@Override
	public final void onValueChanged(int value, int max, boolean fromUser) {
		outer.sensitivity = value + 800;
	}
}
