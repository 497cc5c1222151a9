/*
 * Removes the chosen config from the store when deletion is confirmed, then refreshes the list and
 * reports the result.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.rawmhub.game.R;
import com.ixvivel.game.floatview.GameConfig;

import ui.ToastUtil;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final DeleteClickListener clickListener;

    public DeleteConfirmListener(DeleteClickListener click) {
        clickListener = click;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 删除配置
        GameConfig gameConfig = GameConfig.getInstance();
        DeleteClickListener click = clickListener;
        GameConfig.Config config = click.config;
        // Everything below runs only if removal succeeds; a failed removal closes the dialog with
        // no message.
        if (gameConfig.removeConfig(
                "pc-rawmhub.game",
                config)) {
            MouseSettingsActivity.ConfigListAdapter adapter = click.adapter;
            // The adapter's list is read again from the store for the activity's device name
            // rather than edited in place.
            adapter.configs = gameConfig.getConfigs(
                    "pc-rawmhub.game", 
                    adapter.activity.deviceName,
                    true);
            adapter.notifyDataSetChanged();
            // A null list and an empty list both show the empty view.
            if (adapter.configs == null || adapter.configs.length == 0) {
                adapter.emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter.emptyView.setVisibility(View.GONE);
            }
            Context context = adapter.activity;
            // The toast names the deleted config and is placed at the top of the screen.
            Toast deletedToast = ToastUtil.makeToast(context, context.getString(R.string.config_deleted, click.config.name), true);
            deletedToast.setGravity(Gravity.TOP, 0, 0);
            deletedToast.show();
        }
    }

}
