// Stand-in for the outside pull-to-refresh library's listener for every stage of a refresh.
package refreshlistener;

import refreshlayout.RefreshHost;
import refreshstatus.RefreshStatus;

public interface MultiRefreshListener extends RefreshListener {
    void onStateChanged(RefreshHost refreshLayout, RefreshStatus oldState, RefreshStatus newState);

    void onHeaderMoving();

    void onHeaderReleased();

    void onRefreshStarted();

    void onRefreshFinished();

    /**
     * The layout stub never calls these footer and load-more methods.
     */
    void onFooterMoving();

    void onFooterReleased();

    void onFooterStarted();

    void onFooterFinished();

    void onLoadMore();
}
