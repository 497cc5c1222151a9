/*
 * Reads the display width in pixels from the system resources, so it needs no Context and fits the
 * screen's current rotation.
 */
package floatview.property;

import android.content.res.Resources;

public final class ScreenUtil {

    /** Width of the display in pixels, in its current orientation. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
