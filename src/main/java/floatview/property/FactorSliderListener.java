/*
 * Maps a slider's integer progress to the detectRate factor, as value / 10 + 1, both when storing
 * and when labelling; for example, progress 5 gives 1.5.
 */
package floatview.property;

public final class FactorSliderListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public FactorSliderListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final String format(int value) {
		StringBuilder format = new StringBuilder(String.valueOf(value / 10F + 1));
		while (format.length() < 3) { format.append("0"); }
		return format.toString();
	}

	@Override
	public final void onValueChanged(int value, int max, boolean fromUser) {
		outer.detectRate = value / 10F + 1;
	}
}
