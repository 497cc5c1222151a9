package floatview.property;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvivel.game.device.CrossHairsView;

public final class CrossHairStyleClickListener implements View.OnClickListener {

	public final SettingsDialogListener outer;
	public final LinearLayout layout;
	public final CrossHairsView crosshairs;
	public final int[] colors;
	public final int index;

	public CrossHairStyleClickListener(SettingsDialogListener outer, int[] colors, int index, CrossHairsView crosshairs, LinearLayout layout) {
		this.outer = outer;
		this.colors = colors;
		this.index = index;
		this.crosshairs = crosshairs;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while crosshairs are hidden, leaving the colour and the marker
		// unchanged.
		if (!outer.showCrosshairs) return;
		outer.crosshairsColor = colors[index];
		// Style and size are kept, and only the colour comes from the tapped swatch.
		crosshairs.updateCrosshairs(outer.crosshairsStyle, outer.crosshairsSize, outer.crosshairsColor);

		// Mark the swatch of the current colour, or the first one if none matches
		int selectId = 0;
		// If colors holds duplicate colours, the first match is marked, not necessarily the tapped
		// one.
		for(int i = 0; i < colors.length; i++) {
			if(colors[i] == outer.crosshairsColor) {
				selectId = i;
				break;
			}
		}

		for (int i = 0; i < layout.getChildCount(); i++) {
			// Each child must be a RelativeLayout whose first child is the marker, or the cast
			// fails.
			View marker = ((RelativeLayout) layout.getChildAt(i)).getChildAt(0);
			marker.setVisibility(i == selectId ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
