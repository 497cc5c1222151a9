/*
 * Holds one static helper that tints a dialog button from a colour resource and hands back another
 * button of the same dialog, so a caller can tint each button of an AlertDialog in turn.
 */
package floatview.property;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

/**
 * Helpers for the floating dialogs.
 */
public final class SliderHelper {

    public static final class ButtonStyler {

        /**
         * Colours the given button and returns the dialog's button of the given kind, so calls
         * can be chained over a dialog's buttons. A missing button is skipped.
         */
        public static Button styleButton(Context context, int colorRes, Button button, AlertDialog dialog, int nextWhich) {
            if (button != null)
                button.setTextColor(context.getResources().getColor(colorRes));
            // nextWhich goes to AlertDialog.getButton, which gives null for a kind the dialog
            // lacks, and the null check above then skips it in the next call.
            return dialog.getButton(nextWhich);
        }
    }
}
