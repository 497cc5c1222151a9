/*
 * Switches the resolution panel between single and dual mode. Each resolution is an int whose low
 * 16 bits hold the first value and high 16 bits the second. Turning dual mode on copies the low
 * half into the high half of the current value and of every level, and turning it off clears the
 * high half. Item labels, raw values, grid columns, slider range and labels are then updated, and
 * the whole level table is sent.
 */
package com.ixvivel.game.device;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

public final class ResolutionModeListener implements CompoundButton.OnCheckedChangeListener {

    public final MouseSettingsActivity activity;
    public final DeviceCommander commander;
    public final int step;

    public ResolutionModeListener(int step, DeviceCommander commander, MouseSettingsActivity activity) {
        this.activity = activity;
        this.commander = commander;
        this.step = step;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 双分辨率模式
        ArrayList<MouseSettingsActivity.MouseItem> items = activity.items;
        if(isChecked) {
            // 切换成双分辨率按钮
            activity.currentValue = (activity.currentValue << 16 & 0xFFFF0000) | (activity.currentValue & 0xFFFF);

            for(int i = 0; i <  activity.cpiLevels.length; i++) {
                // Example: 800 (0x320) becomes 0x03200320 and is labeled "800-800"; items must
                // hold at least as many entries as cpiLevels.
                activity.cpiLevels[i] = activity.cpiLevels[i] << 16 & 0xFFFF0000 | activity.cpiLevels[i] & 0xFFFF;
                
                // 添加 - 后面的数据
                items.get(i).label = String.valueOf(activity.cpiLevels[i] & 0xFFFF) + "-" + String.valueOf(activity.cpiLevels[i] >> 16 & 0xFFFF);
                items.get(i).raw = activity.cpiLevels[i];
            }

            // 三列显示
            activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        } else {
            // 只用前面的
            activity.currentValue = activity.currentValue & 0xFFFF;
            for(int i = 0; i <  activity.cpiLevels.length; i++) {
                activity.cpiLevels[i] = activity.cpiLevels[i] & 0xFFFF;

                // 去掉 - 后面的数据
                items.get(i).label = String.valueOf(activity.cpiLevels[i]);
                
                // 分辨率值也会被修改                            
                items.get(i).raw = activity.cpiLevels[i];
            }
            // 恢复四列显示
            activity.recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        }

        // 选择当前的分辨率
        for(MouseSettingsActivity.MouseItem item : items) {
            // Selection compares the packed value, so in dual mode an item is selected only if
            // both halves equal the current value.
            item.selected = activity.currentValue == item.raw;
        }
        activity.recyclerView.getAdapter().notifyDataSetChanged();

        // Sent on every toggle, together with the whole level table.
        commander.sendCommand(activity.deviceId, activity.currentValue, 0, 0,
                activity.cpiLevels, null, 255, 255, null, 255, 127, 255, 255, 255, 255);
        
        // 更新
        activity.ySlider.setProgress(((activity.currentValue & 0xFFFF0000) == 0 ? 8 : 0));
        // Example: high half 1600 with step 50 gives max 32; single mode gives 0.
        activity.ySlider.setMax(
            (activity.currentValue>>16 & 0xFFFF) / 
            step);   

        // Slider labels are set only in dual mode and are cleared back to empty in single mode.
        if(isChecked) {
            activity.xSlider.setLabel("X:");
            activity.ySlider.setLabel("Y:");
        } else {
            activity.xSlider.setLabel("");
            activity.ySlider.setLabel("");
        }
    }

}
