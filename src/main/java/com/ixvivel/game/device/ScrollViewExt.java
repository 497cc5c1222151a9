/*
 * Extends ScrollView so that one listener is told of every scroll change, after ScrollView's own
 * handling, without being given the positions.
 */
package com.ixvivel.game.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener each time it scrolls. */
public class ScrollViewExt extends ScrollView {
    public OnScrollChangeListener listener;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes this class's own listener type, so it is an overload beside View's method of the same
     * name; a second call replaces the first listener.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollChanged();
    }

    public interface OnScrollChangeListener {
        void onScrollChanged();
    }
}
