/*
 * Feeds a KeepTimeSlider's position straight into the dialog's sightOnOffAfterFireValue and labels
 * it in milliseconds.
 */
package floatview.property;

public final class SightOnOffSeekBarListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public SightOnOffSeekBarListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	/**
	 * Progress 150 is shown as 150ms, the same number that onValueChanged stores; max and fromUser
	 * play no part.
	 */
	@Override public final String format(int progress) { return progress + "ms"; }

	/**
	 * Progress is stored and shown unchanged, in milliseconds.
	 */
	@Override public final void onValueChanged(int progress, int max, boolean fromUser) { outer.sightOnOffAfterFireValue = progress; }
}
