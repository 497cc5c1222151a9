// Stand-in for the outside pull-to-refresh library's layout (com.scwang.smart.refresh.layout):
// a frame holding one content view; pulling the content down past a threshold, or autoRefresh(),
// starts a refresh that tells the listeners; finishRefresh() ends it. No footer / load-more.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import refreshlayout.RefreshHost;
import refreshlistener.MultiRefreshListener;
import refreshlistener.RefreshListener;
import refreshstatus.RefreshStatus;

public class SmartRefreshLayout extends FrameLayout implements RefreshHost {

    private RefreshListener refreshListener;
    private MultiRefreshListener multiListener;
    private RefreshStatus state = RefreshStatus.None;
    private float downY;
    private final float threshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiListener(MultiRefreshListener listener) {
        multiListener = listener;
        return this;
    }

    public RefreshStatus getState() {
        return state;
    }

    public boolean autoRefresh() {
        if (state == RefreshStatus.Refreshing)
            return false;
        // The library animates the header open before the refresh starts; here the state jumps
        // straight to Refreshing, so the content is shifted and the listeners are called before
        // autoRefresh returns.
        setState(RefreshStatus.Refreshing);
        return true;
    }

    @Override
    public void finishRefresh() {
        if (state != RefreshStatus.Refreshing)
            return;
        // The library keeps the finished header on show for a moment and animates the content
        // back. Here the state passes through RefreshFinish to None in one call, so the content
        // snaps back to 0 before finishRefresh returns.
        setState(RefreshStatus.RefreshFinish);
        setState(RefreshStatus.None);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setState(RefreshStatus newState) {
        RefreshStatus old = state;
        state = newState;
        if (multiListener != null)
            multiListener.onStateChanged(this, old, newState);
        View content = content();
        if (newState == RefreshStatus.Refreshing) {
            if (content != null)
                content.setTranslationY(threshold);
            if (multiListener != null) {
                multiListener.onRefreshStarted();
                multiListener.onRefresh(this);
            }
            if (refreshListener != null && refreshListener != multiListener)
                refreshListener.onRefresh(this);
        } else if (newState == RefreshStatus.RefreshFinish) {
            if (multiListener != null)
                multiListener.onRefreshFinished();
        } else if (newState == RefreshStatus.None && content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshStatus.None
                && ev.getY() - downY > 8 && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == RefreshStatus.Refreshing)
            return false;
        View content = content();
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (content != null)
                    content.setTranslationY(dy / 2);
                RefreshStatus pulled = dy / 2 >= threshold ? RefreshStatus.ReleaseToRefresh : RefreshStatus.PullDownToRefresh;
                if (pulled != state)
                    setState(pulled);
                if (multiListener != null)
                    multiListener.onHeaderMoving();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RefreshStatus.None)
                    return true;
                if (multiListener != null)
                    multiListener.onHeaderReleased();
                setState(state == RefreshStatus.ReleaseToRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP
                        ? RefreshStatus.Refreshing : RefreshStatus.None);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
