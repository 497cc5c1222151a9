/*
 * Controls the empty-list view around a refresh of the config list. A refresh start hides the
 * view, and a finished refresh reads the configs for the activity's device name and shows the view
 * only when there are none. The other refresh, header and footer callbacks are left empty.
 */
package com.ixvivel.game.device;

import android.view.View;

import com.ixvivel.game.floatview.GameConfig;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import refreshlayout.RefreshHost;
import refreshlistener.MultiRefreshListener;
import refreshstatus.RefreshStatus;

public final class ConfigRefreshListener implements MultiRefreshListener {

    public final MouseSettingsActivity activity;
    public final View view;
    public final GameConfig config;

    public ConfigRefreshListener(MouseSettingsActivity activity, View view, GameConfig config) {
        this.activity = activity;
        this.view = view;
        this.config = config;
    }

    @Override
    public void onRefresh(SmartRefreshLayout refreshLayout) {
    }

    @Override
    public void onFooterReleased() {
    }

    @Override
    public void onFooterMoving() {
    }

    @Override
    public void onRefreshFinished() {
        String deviceName = activity.deviceName;
        GameConfig.Config[] configArray = config.getConfigs(
                "pc-rawmhub.game",
                deviceName,
                true);
        // 没有配置时显示空视图
        view.setVisibility(configArray.length == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefreshStarted() {
        // Hiding first keeps the empty view from showing while the list is still loading.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onFooterStarted() {
    }

    @Override
    public void onFooterFinished() {
    }

    /**
     * State changes are ignored; only the start and finish callbacks affect the view.
     */
    @Override
    public void onStateChanged(RefreshHost refreshLayout, RefreshStatus refreshState, RefreshStatus newState) {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onHeaderMoving() {
    }

    @Override
    public void onHeaderReleased() {
    }

}
