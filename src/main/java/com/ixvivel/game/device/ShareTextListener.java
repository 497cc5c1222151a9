/*
 * Opens the system share chooser with the given text as plain text when a dialog button is
 * pressed, titled with the app name.
 */
package com.ixvivel.game.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rawmhub.game.R;

/**
 * 通过系统分享面板分享文本
 */
public final class ShareTextListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String text;

    public ShareTextListener(MouseSettingsActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Both constructors store either the settings or the macro activity as a plain Activity, which
     * is all onClick needs.
     */
    public ShareTextListener(MouseMacroActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        Intent starter = Intent.createChooser(share, activity.getString(R.string.app_name));
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(starter);
    }
}
