/*
 * Click handler for a row in the resolution adapter that marks it as the single selected item and
 * applies the choice by the adapter's mode. Mode 3 edits the profile record of the currently
 * selected mouse item, and mode 2 hands the value to the activity. Mode 0 picks a CPI level and
 * moves the sliders, and mode 1 sets the polling rate; both also send a command to the device.
 * Clicking a row that is already selected only clears the others and refreshes.
 */
package com.ixvivel.game.device;

import android.graphics.Point;
import android.view.View;

import com.rawmhub.game.R;
import com.ixvivel.game.util.KeyNames;

/**
 * Listener for resolution adapter item selection.
 */
public final class ItemSelectionListener implements View.OnClickListener {
    public final MouseSettingsActivity.ResolutionAdapter adapter;
    public final int position;
    
	public ItemSelectionListener(MouseSettingsActivity.ResolutionAdapter resolutionAdapter, int position) {
		this.adapter  = resolutionAdapter;
        this.position = position;
	}
	
    @Override
    public final void onClick(View v) {
    	MouseSettingsActivity.ResolutionAdapter resolutionAdapter = this.adapter;
    	MouseSettingsActivity activity = resolutionAdapter.activity;
    	int mode = resolutionAdapter.mode;
    	// In mode 3 the click is ignored, with no change to the selection, unless some mouse item
    	// is selected.
    	if (mode == 3) {
			String selectedProfile = null;
			for (MouseSettingsActivity.MouseItem item : activity.mouseItems) {
				if (item.selected) {
					selectedProfile = item.value;
					break;
				}
			}
			if (selectedProfile == null) {
				return;
			}
		}
		for (int i = 0; i < resolutionAdapter.items.size(); i++) {
			MouseSettingsActivity.MouseItem item = resolutionAdapter.items.get(i);
			if (i == position) {
				// Side effects happen only when the row was not already selected.
				if (!item.selected) {
					item.selected = true;
					String value = item.value;
					if (mode == 3) {
						String selectedProfile = null;
						for (MouseSettingsActivity.MouseItem opt : activity.mouseItems) {
							if (opt.selected) {
								selectedProfile = opt.value;
								break;
							}
						}
						if (selectedProfile != null) {
							if (activity.profileCount > 0) {
								// When profiles exist, the selected value is first mapped through
								// resolveName before a record is looked up.
								selectedProfile = activity.resolveName(selectedProfile);
							}
							ProfileRecord rec = null;
							for (ProfileRecord existing : activity.profiles) {
								if (existing.key.equals(selectedProfile)) {
									rec = existing;
									break;
								}
							}
							// No record exists for this key yet, so a new one is created, given a
							// point and added to the activity's profiles.
							if (rec == null) {
								rec = KeyNames.KeyNameFormatter.createRecord(selectedProfile);
								rec.point = new Point();
								rec.updatePoint();
								activity.profiles.add(rec);
							}
							// The row value picks slot and code. Values outside 0..4 leave the
							// record as it is, and a non-numeric value throws
							// NumberFormatException.
							switch (Integer.parseInt(value)) {
								case 0:
									rec.slot = 0;
									rec.code = 27;
									break;
								case 1:
									rec.slot = 0;
									rec.code = 28;
									break;
								case 2:
									rec.slot = 2;
									break;
								case 3:
									rec.slot = 0;
									rec.code = 29;
									break;
								case 4:
									rec.slot = -1;
									break;
							}
							activity.applyProfileMode(Integer.parseInt(value));
						}
						activity.profileDirty = true;
					} else if (mode == 2) {
						activity.applyProfileValue(value);
					} else if (mode == 0) {
						// Reads the packed level from activity.items at the same position as the
						// clicked row.
						activity.currentValue = activity.items.get(position).raw;
						// High 16 bits of zero mean a single CPI. E.g. 0x032004B0 splits into X
						// 1200 (0x04B0) and Y 800 (0x0320), and each is divided by the step to
						// give slider progress.
						if ((activity.currentValue & 0xFFFF0000) == 0) {
							activity.xSlider.setProgress(activity.currentValue / activity.deviceConfig.getCpiStep());
						} else {
							activity.xSlider.setProgress((activity.currentValue & 0xFFFF) / activity.deviceConfig.getCpiStep());
							activity.ySlider.setProgress(((activity.currentValue >> 16) & 0xFFFF) / activity.deviceConfig.getCpiStep());
						}
						DeviceCommander.getInstance().sendCommand(activity.deviceId, activity.currentValue, 0, 0, null, null, 255, 255, null, 255, 127, 255, 255, 255, 255);
					} else if (mode == 1) {
						activity.pollingRate = Integer.parseInt(activity.pollingRateItems.get(position).label);
						activity.pollingSlider.setProgress(activity.pollingRate);
						// The hint appears only for rates of 1000 or more.
						activity.findViewById(R.id.mouse_polling_rate_hint).setVisibility(activity.pollingRate >= 1000 ? View.VISIBLE : View.GONE);
						DeviceCommander.getInstance().sendCommand(activity.deviceId, 0, activity.pollingRate, 0, null, null, 255, 255, null, 255, 127, 255, 255, 255, 255);
					}
				}
			} else {
				item.selected = false;
			}
		}
		resolutionAdapter.notifyDataSetChanged();
    }
}
