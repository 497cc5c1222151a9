/*
 * Maps a KeepTimeSlider's zero-based progress to the dialog's vibrateIntensity, shifted up by one,
 * and shows the same shifted number.
 */
package floatview.property;

public final class VibrateListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public VibrateListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * Progress 0, the slider's start, is shown as 1, which matches the value that is stored.
	 */
	@Override public final String format(int progress) { return String.valueOf(progress + 1); }

	/**
	 * Slider starts at 1: progress 9 stores and shows 10.
	 */
	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.vibrateIntensity = progress + 1; }
}
