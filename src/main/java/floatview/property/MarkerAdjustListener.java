/*
 * Feeds the marker-adjust slider into the shared markerAdjustFactor field. It shows that raw value
 * as a two-decimal factor.
 */
package floatview.property;

public final class MarkerAdjustListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;

	public MarkerAdjustListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final String format(int value) {
		// Shown as a factor padded to four characters: 100 gives 1.00, 75 gives 0.75.
		StringBuilder format = new StringBuilder(String.valueOf(value / 100F));
		// Pads short float text, e.g. 50 gives "0.5" then "0.50"; text already four characters or
		// longer is left as is.
		while (format.length() < 4) { format.append("0"); }
		return format.toString();
	}

	@Override
	public final void onValueChanged(int value, int max, boolean fromUser) {
		// The slider runs on raw values (50..150), stored unchanged.
		outer.markerAdjustFactor = value;
	}
}
