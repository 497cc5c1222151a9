/*
 * Compares text with a string resource. A null text gives false rather than throwing, because
 * equals is called on the resource string.
 */
package support;

import android.content.Context;

public final class SparseArrayUtil {

    /** True when text equals the string resource resId. */
    public static boolean equalsString(Context context, int resId, String text) {
        return context.getString(resId).equals(text);
    }
}
