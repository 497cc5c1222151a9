/*
 * Writes the slider's raw progress into slot 4 of the shared gameSensitivityUser array; format
 * returns null rather than a label string.
 */
package floatview.property;

public final class IndexSliderListener4 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public IndexSliderListener4(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.gameSensitivityUser[4] = progress; }

	@Override public final String format(final int progress) { return null; }
}
