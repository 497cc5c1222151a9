/*
 * Handles the confirm button of a delete dialog for a mouse's resolution levels. It cuts the range
 * out of the activity's level array, its color array and the list items, then refreshes both lists
 * and sends the shortened table to the device. Position and count are fixed when the dialog is
 * built, and the range must lie inside the arrays.
 */
package com.ixvivel.game.device;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.rawmhub.game.R;

import java.util.Arrays;

/**
 * Removes count resolution levels from position on, then sends the shorter table.
 */
public final class ResolutionDeleteListener implements DialogInterface.OnClickListener {
    public final int position;
    public final int count;
    public final MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder holder;

    public ResolutionDeleteListener(int position, int count, MouseSettingsActivity.ResolutionAdapter.ResolutionEditorHolder holder) {
        this.position = position;
        this.count = count;
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MouseSettingsActivity activity = holder.adapter.activity;
        activity.cpiLevels = removeRange(activity.cpiLevels);
        // Some devices have no color table, and removeRange is never applied to a null array.
        if (activity.levelColors != null) {
            activity.levelColors = removeRange(activity.levelColors);
        }
        // Removing at the same index count times takes out consecutive items, because each removal
        // shifts the later ones down by one.
        for (int i = 0; i < count; i++) {
            activity.items.remove(position);
            // the levels by number lose their last numbers
            activity.levelItems.remove(activity.levelItems.size() - 1);
        }
        holder.adapter.notifyDataSetChanged();
        ((RecyclerView) activity.findViewById(R.id.mouse_resolution_level_list)).getAdapter().notifyDataSetChanged();
        // The whole remaining level table and colors are sent, not just the removed range.
        DeviceCommander.getInstance().sendCommand(activity.deviceId, 0, 0, 0, activity.cpiLevels, activity.levelColors,
                255, 255, null, 255, 127, 255, 255, 255, 255);
    }

    /**
     * Copies the head, then slides the tail over the gap: length 5, position 1, count 2 gives a
     * copy [v0,v1,v2], and the three tail values from index 3 overwrite from index 1 to give
     * [v0,v3,v4].
     */
    private int[] removeRange(int[] values) {
        int[] result = Arrays.copyOf(values, values.length - count);
        System.arraycopy(values, position + count, result, position, values.length - position - count);
        return result;
    }
}
