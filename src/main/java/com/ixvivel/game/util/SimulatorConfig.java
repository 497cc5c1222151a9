/*
 * Decodes a packed layout code into a key shape and dp sizes, converting each dp value to pixels
 * with the display metrics captured at construction. getLayoutCode packs the current shape, size
 * and heightDp back into one int.
 */
package com.ixvivel.game.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Shape and size of the on-screen simulator keys, stored as one int layout code:
 * shape * 1000000 + size * 1000 + heightDp (size and height in dp, each below 1000).
 */
public final class SimulatorConfig {
    /**
     * 60040 decodes to shape 60040 / 1000000 = 0 (circle), size 60040 / 1000 % 1000 = 60 dp and
     * height 60040 % 1000 = 40 dp.
     */
    public static final int DEFAULT_LAYOUT = 60040;

    /** 0 circle, 1 rectangle. */
    public int shape;
    /** Width in dp (the diameter of a circle). */
    public int size;
    public int widthPx;
    public int heightDp;
    public int heightPx;
    public final DisplayMetrics metrics;

    public SimulatorConfig(Context context, int layoutCode) {
        metrics = context.getResources().getDisplayMetrics();
        // Any shape digit other than 1, such as 2, falls back to circle, so a code only survives
        // the round trip through getLayoutCode for shapes 0 and 1.
        shape = layoutCode / 1000000 == 1 ? 1 : 0;
        setSize(layoutCode / 1000 % 1000);
        heightDp = layoutCode % 1000;
        // The float from applyDimension is truncated by the cast, e.g. 45 dp at density 1.5 gives
        // 67 px rather than 67.5.
        heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, metrics);
    }

    public void setSize(int size) {
        this.size = size;
        // setSize keeps widthPx in step with size. Assigning size directly would leave the pixel
        // width stale while getLayoutCode still picks up the new size.
        widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, metrics);
    }

    public int getLayoutCode() {
        return shape * 1000000 + size * 1000 + heightDp;
    }
}
