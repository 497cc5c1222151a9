/*
 * Builds toasts but never shows them, so the caller must call show(). Error and warning toasts
 * only put a symbol in front of the text and keep the caller's choice of length.
 */
package ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts: plain, error and warning ones.
 */
public final class ToastUtil {

    public static Toast makeToast(Context context, CharSequence text, boolean longTime) {
        return Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static Toast makeErrorToast(Context context, CharSequence text, boolean longTime) {
        return makeToast(context, "✖ " + text, longTime);
    }

    public static Toast makeWarningToast(Context context, CharSequence text, boolean longTime) {
        return makeToast(context, "⚠ " + text, longTime);
    }
}
