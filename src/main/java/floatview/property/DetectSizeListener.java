/*
 * Maps the detection-size slider onto the shared detectSize field, which SaveListener stores per
 * package and per detect device id.
 */
package floatview.property;

public final class DetectSizeListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public DetectSizeListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override public final String format(int progress) { return (progress + 50) + "%"; }

	/**
	 * Slider starts at 50: progress 50 stores and shows 100.
	 */
	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.detectSize = progress + 50; }
}
