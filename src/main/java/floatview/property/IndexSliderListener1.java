/*
 * Writes the slider's raw progress into slot 1 of the shared gameSensitivityUser array; format
 * returns null rather than a label string.
 */
package floatview.property;

public final class IndexSliderListener1 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public IndexSliderListener1(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.gameSensitivityUser[1] = progress; }

	@Override public final String format(final int progress) { return null; }
}
