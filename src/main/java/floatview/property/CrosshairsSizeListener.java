/*
 * Turns the crosshairs-size slider into a float size in steps of 0.1 and redraws the crosshairs
 * right away with the dialog's current style and colour.
 */
package floatview.property;

import com.ixvivel.game.device.CrossHairsView;

public final class CrosshairsSizeListener implements KeepTimeSlider.SliderListener {

	public final SettingsDialogListener outer;
	public final CrossHairsView crosshairs;

	public CrosshairsSizeListener(SettingsDialogListener outer, CrossHairsView crosshairs) {
		this.outer = outer;
		this.crosshairs = crosshairs;
	}

	// Slider starts at 2.0 in steps of 0.1: progress 65 shows 8.5
	@Override public final String format(int progress) { return String.valueOf((progress + 20) / 10F); }

	@Override
	public final void onValueChanged(int progress, int max, boolean fromUser) {
		// Same mapping as format, so slider progress 0 stores 2.0 and the preview always matches
		// the value text.
		outer.crosshairsSize = (progress + 20) / 10F;
		crosshairs.updateCrosshairs(outer.crosshairsStyle, outer.crosshairsSize, outer.crosshairsColor);
	}
}
