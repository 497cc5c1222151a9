/*
 * Stores the raw slider progress unchanged as mouseUpNoMoveTime and labels the slider with that
 * same integer, so label and setting always agree.
 */
package floatview.property;

public final class IntSliderListener4 implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public IntSliderListener4(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override public final String format(int progress) { return String.valueOf(progress); }

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.mouseUpNoMoveTime = progress; }
}
