package com.ixvivel.game.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rawmhub.game.R;

import ui.ToastUtil;

public final class CopyTextListener implements android.content.DialogInterface.OnClickListener {
    public final String text;
    public final MouseMacroActivity activity;

    public CopyTextListener(MouseMacroActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context context = activity;
        String copiedText = text;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        // If the clipboard service is unavailable, nothing is copied, but the "copied" toast below
        // is still shown.
        if (clipboardManager != null) {
            // The clip has no label, only the text.
            clipboardManager.setPrimaryClip(ClipData.newPlainText((CharSequence) null, copiedText));
        }
        Toast toast = ToastUtil.makeToast(context, context.getString(R.string.about_copied), true);
        toast.setGravity(48, 0, 0);
        toast.show();
    }
}
