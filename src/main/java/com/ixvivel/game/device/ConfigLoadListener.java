/*
 * Starts a reload of the stored configs for the "pc-rawmhub.game" key when the list is pulled to
 * refresh. The callback is given this listener, which is why config, context, refresh host and
 * adapter are kept in public fields; the refresh layout argument is not used.
 */
package com.ixvivel.game.device;

import android.content.Context;

import com.ixvivel.game.floatview.GameConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshHost;
import refreshlistener.RefreshListener;

public final class ConfigLoadListener implements RefreshListener {

    public final GameConfig config;
    public final Context context;
    public final RefreshHost refreshHost;
    public final MouseSettingsActivity.ConfigListAdapter adapter;

    public ConfigLoadListener(GameConfig config, Context context, RefreshHost refreshHost,
            MouseSettingsActivity.ConfigListAdapter adapter) {
        this.config = config;
        this.context = context;
        this.refreshHost = refreshHost;
        this.adapter = adapter;
    }

    @Override
    public void onRefresh(SmartRefreshLayout refreshLayout) {
        config.loadConfigs(context, "pc-rawmhub.game", new ConfigLoadCallback(this));
    }

}
