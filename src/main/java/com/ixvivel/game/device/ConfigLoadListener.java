package com.ixvivel.game.device;

import android.content.Context;

import com.ixvivel.game.floatview.GameConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;

import common.DeviceTypeUtil;
import refreshlayout.RefreshHost;
import refreshlistener.RefreshListener;

/**
 * Pull-to-refresh reloads configs for "pc-rawmhub.game" from scratch.
 */
public final class ConfigLoadListener implements RefreshListener {

    public final GameConfig config;
    public final Context context;
    public final RefreshHost refreshListener;
    public final MouseSettingsActivity.ConfigListAdapter adapter;

    public ConfigLoadListener(GameConfig config, Context context, RefreshHost refreshHost,
            MouseSettingsActivity.ConfigListAdapter adapter) {
        this.config = config;
        this.context = context;
        this.refreshListener = refreshHost;
        this.adapter = adapter;
    }

    @Override
    public void onRefresh(SmartRefreshLayout refreshLayout) {
        HashMap typeMap = DeviceTypeUtil.types;
        // The result is handled by ConfigLoadCallback.
        config.loadConfigs(context, "pc-rawmhub.game", new ConfigLoadCallback(this));
    }

}
