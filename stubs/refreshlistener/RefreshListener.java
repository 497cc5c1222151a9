// Stand-in for the outside pull-to-refresh library's refresh listener.
package refreshlistener;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The library's onRefresh takes the layout interface rather than this concrete class.
 */
public interface RefreshListener {
    /** A refresh started (pulled or autoRefresh); the work ends with layout.finishRefresh(). */
    void onRefresh(SmartRefreshLayout refreshLayout);
}
