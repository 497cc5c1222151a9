/*
 * Switches the game-sensitivity mode from a radio group: the medium button sets mode 0, the user
 * button sets mode 1, and the per-user panel is shown only in mode 1.
 */
package floatview.property;

import android.view.View;
import android.widget.RadioGroup;

import com.rawmhub.game.R;

public final class SensitivityModeListener implements RadioGroup.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final View userPanel;

	public SensitivityModeListener(SettingsDialogListener outer, View userPanel) {
		this.outer = outer;
		this.userPanel = userPanel;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Any other checked id leaves gameSensitivityMode unchanged, and the panel still follows
		// the current mode.
		switch (checkedId) {
			case R.id.game_sensitivity_global_medium:
				outer.gameSensitivityMode = 0;
				break;
			case R.id.game_sensitivity_global_user:
				outer.gameSensitivityMode = 1;
				break;
		}

		userPanel.setVisibility(outer.gameSensitivityMode == 1 ? View.VISIBLE : View.GONE);
	}
}
