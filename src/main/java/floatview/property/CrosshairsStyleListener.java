/*
 * Maps the checked crosshairs radio button to the shared crosshairsStyle number and redraws the
 * crosshairs immediately with the current size and colour.
 */
package floatview.property;

import android.widget.RadioGroup;

import com.rawmhub.game.R;
import com.ixvivel.game.device.CrossHairsView;

public final class CrosshairsStyleListener implements RadioGroup.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final CrossHairsView crosshairs;

	public CrosshairsStyleListener(SettingsDialogListener outer, CrossHairsView crosshairs) {
		this.outer = outer;
		this.crosshairs = crosshairs;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// style 0 = circle, 1 = line, 2 = arc; other ids keep the style.
		switch (checkedId) {
			case R.id.crosshairs_style_circle:
				outer.crosshairsStyle = 0;
				break;
			case R.id.crosshairs_style_line:
				outer.crosshairsStyle = 1;
				break;
			case R.id.crosshairs_style_arc:
				outer.crosshairsStyle = 2;
				break;
		}
		// Runs even for an unmatched id, so the preview is redrawn with the style it already had.
		crosshairs.updateCrosshairs(outer.crosshairsStyle, outer.crosshairsSize, outer.crosshairsColor);
	}
}
