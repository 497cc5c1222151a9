/*
 * Handles the end of a config reload in the shared-configs dialog. On success it fetches the list
 * again for the device's name and redraws it, and in every case it stops the refresh animation.
 */
package com.ixvivel.game.device;

/**
 * Ends a pull-to-refresh of the configs dialog once GameConfig.loadConfigs is done (main thread).
 */
public final class ConfigLoadCallback {

    public final ConfigLoadListener listener;

    public ConfigLoadCallback(ConfigLoadListener listener) {
        this.listener = listener;
    }

    /**
     * A failed load keeps the list as it was.
     */
    public final void onLoaded(boolean success) {
        MouseSettingsActivity.ConfigListAdapter adapter = listener.adapter;
        if (success) {
            adapter.configs = listener.config.getConfigs("pc-rawmhub.game", adapter.activity.deviceName, true);
            adapter.notifyDataSetChanged();
        }
        listener.refreshHost.finishRefresh();
    }

}
