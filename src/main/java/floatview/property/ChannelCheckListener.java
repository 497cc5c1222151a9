/*
 * Copies a checkbox's checked state into the shared settings holder's showAutoClickStatus flag
 * each time the box is toggled, with no other side effect.
 */
package floatview.property;

import android.widget.CompoundButton;

public final class ChannelCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;

	public ChannelCheckListener(SettingsDialogListener outer) {
		this.outer = outer;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showAutoClickStatus = isChecked;
	}
}
