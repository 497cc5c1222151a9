/*
 * Keeps the CPU-temperature checkbox in the settings holder's showCpuTemp flag and makes it
 * mutually exclusive with the battery-temperature option.
 */
package floatview.property;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ExclusiveCheckListenerA implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final CheckBox batteryTempBox;

	public ExclusiveCheckListenerA(SettingsDialogListener outer, CheckBox batteryTempBox) {
		this.outer = outer;
		this.batteryTempBox = batteryTempBox;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		outer.showCpuTemp = isChecked;
		// CPU and battery temperature cannot both be shown
		if (isChecked && outer.showBatteryTemp) {
			// The flag is cleared before the box, so the box's own change listener, if any,
			// already sees the updated state.
			outer.showBatteryTemp = false;
			batteryTempBox.setChecked(false);
		}
	}
}
