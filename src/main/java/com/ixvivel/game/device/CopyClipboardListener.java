/*
 * Dialog button handler that puts a fixed text on the system clipboard as plain text with no
 * label. It then shows the about-copied message as a toast pinned to the top of the screen.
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

/**
 * Listener for copying text to the clipboard.
 */
public final class CopyClipboardListener implements DialogInterface.OnClickListener {
    public final MouseSettingsActivity activity;
    public final String text;
    public final Context context;
	
    /**
     * The activity supplies the clipboard service and the strings; the context is used only to
     * build the toast.
     */
    public CopyClipboardListener(MouseSettingsActivity activity, String text, MouseSettingsActivity context) {
		this.activity = activity;
        this.text     = text;
        this.context  = context;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
		ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// If the clipboard service is unavailable, the copy is skipped but the toast below is
		// still shown.
		if (clipboardManager != null) {
			ClipData clipData = ClipData.newPlainText(null, text);
			clipboardManager.setPrimaryClip(clipData);
		}
		String copiedText = activity.getString(R.string.about_copied);
		Toast toast = ToastUtil.makeToast(context, copiedText, true);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
    }
}
