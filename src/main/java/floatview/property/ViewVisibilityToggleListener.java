/*
 * Stores the mini-info switch in showMiniInfo, then passes the same state and the held view to
 * SettingsDialogListener.setMiniInfoEnabled, so the view follows each toggle.
 */
package floatview.property;

import android.view.View;

import com.suke.widget.SwitchButton;

public final class ViewVisibilityToggleListener implements SwitchButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final View view;

	public ViewVisibilityToggleListener(SettingsDialogListener outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		outer.showMiniInfo = isChecked;
		SettingsDialogListener.setMiniInfoEnabled(view, isChecked);
	}
}
