/*
 * Stores the raw slider progress as handMoveFactor; format ignores its argument and shows the
 * stored value, so the label reflects whatever progress was last stored.
 */
package floatview.property;

public final class IntSliderListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public IntSliderListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override public final String format(int progress) { return String.valueOf(outer.handMoveFactor); }

	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.handMoveFactor = progress; }
}
