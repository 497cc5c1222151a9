/*
 * Keeps the battery-temperature checkbox in showBatteryTemp and makes it mutually exclusive with
 * the CPU-temperature option, mirroring the CPU listener.
 */
package floatview.property;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class ExclusiveCheckListenerB implements CompoundButton.OnCheckedChangeListener {

	public final SettingsDialogListener outer;
	public final CheckBox cpuTempBox;

	public ExclusiveCheckListenerB(SettingsDialogListener outer, CheckBox cpuTempBox) {
		this.outer = outer;
		this.cpuTempBox = cpuTempBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		outer.showBatteryTemp = isChecked;
		// CPU and battery temperature cannot both be shown
		if (outer.showCpuTemp && isChecked) {
			// The flag is cleared first; setChecked(false) then notifies the other box's listener,
			// if set.
			outer.showCpuTemp = false;
			cpuTempBox.setChecked(false);
		}
	}
}
