/*
 * Maps its slider to a CPI value, progress times cpiStep, stored in mouseResolutions[2], with a
 * below-range position meaning no switch.
 */
package floatview.property;

public final class ResolutionListener3 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;
	public final int[] allowedCPI;
	public final int cpiStep;

	public ResolutionListener3(SettingsDialogListener outer, int[] allowedCPI, int cpiStep) {
		this.outer = outer;
		this.allowedCPI = allowedCPI;
		this.cpiStep = cpiStep;
	}

	/**
	 * CPI for the 3x sight, mouseResolutions[2]. The lowest position, one step below the
	 * allowed range, stores 0: the resolution is left as it is.
	 */
	@Override public final String format(int progress) { return progress * cpiStep < allowedCPI[0] ? "不切换" : String.valueOf(progress * cpiStep); }

	/**
	 * The same product as format, so the shown number always equals the stored CPI, e.g. progress
	 * 16 with step 50 stores 800.
	 */
	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.mouseResolutions[2] = progress * cpiStep < allowedCPI[0] ? 0 : progress * cpiStep; }
}
