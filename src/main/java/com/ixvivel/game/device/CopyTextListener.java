/*
 * Dialog button handler that copies one fixed string to the system clipboard, then confirms with a
 * toast pinned to the top of the screen.
 */
package com.ixvivel.game.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.rawmhub.game.R;

import ui.ToastUtil;

public final class CopyTextListener implements DialogInterface.OnClickListener {
    public final String text;
    public final MouseMacroActivity activity;

    public CopyTextListener(MouseMacroActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null clipboard service skips the copy, but the toast below still reports the text as
        // copied.
        if (clipboardManager != null) {
            // The clip label is null, so only the text itself is stored.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
        Toast toast = ToastUtil.makeToast(activity, activity.getString(R.string.about_copied), true);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }
}
