/*
 * Click handler for a row in the profile list that makes that row the only selected one and sends
 * the choice to the device. While the adapter's lock reports busy, it shows a tip toast and
 * changes nothing. Otherwise it updates each item's selected flag and refreshes the list. It then
 * sends a command carrying the current CPI levels, the level colours and the chosen position.
 */
package com.ixvivel.game.device;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.rawmhub.game.R;

import ui.ToastUtil;

/**
 * Listener for DPI view holder item selection.
 */
public final class DpiItemSelectListener implements View.OnClickListener {
    public final MouseSettingsActivity.MouseItem item;
    public final MouseSettingsActivity.ProfileAdapter.ProfileViewHolder holder;
    public final MouseSettingsActivity.ProfileAdapter adapter;
    public final int position;
	
	public DpiItemSelectListener(MouseSettingsActivity.ProfileAdapter profileAdapter,
                                 int position, MouseSettingsActivity.ProfileAdapter.ProfileViewHolder holder,
                                 MouseSettingsActivity.MouseItem item) {
		this.adapter  = profileAdapter;
        this.position = position;
        this.holder   = holder;
        this.item     = item;
	}
	
    @Override
    public final void onClick(View v) {
    	MouseSettingsActivity.ProfileAdapter profileAdapter = this.adapter;
    	// Returning here leaves the selection untouched and sends no command.
    	if (profileAdapter.lock.isBusy()) {
			Toast toast = ToastUtil.makeToast(profileAdapter.activity, profileAdapter.activity.getString(R.string.setting_fw_channel_game_only_tips), true);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
			return;
		}
		for (int i = 0; i < profileAdapter.items.size(); i++) {
			MouseSettingsActivity.MouseItem item = profileAdapter.items.get(i);
			if (position == i) {
				if (!item.selected) {
					item.selected = true;
					holder.checkBox.setChecked(this.item.selected);
				}
			} else {
				item.selected = false;
				holder.checkBox.setChecked(this.item.selected);
			}
		}
		// A full refresh is used because every row's checked state may have changed.
		profileAdapter.notifyDataSetChanged();
		// The clicked position is sent along with the current level arrays; the remaining
		// arguments are fixed values.
		DeviceCommander.getInstance().sendCommand(profileAdapter.activity.deviceId, 0, 0, 0, profileAdapter.activity.cpiLevels, profileAdapter.activity.levelColors, position, 0xFF, null, 0xFF, 0x7F, 0xFF, 255, 255, 255);
    }
}
