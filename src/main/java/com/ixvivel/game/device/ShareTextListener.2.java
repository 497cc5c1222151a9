package com.ixvivel.game.device;

import android.content.DialogInterface;
import android.content.Intent;

import com.rawmhub.game.R;

public final class ShareTextListener implements android.content.DialogInterface.OnClickListener {
    public final String text;
    public final MouseMacroActivity activity;

    public ShareTextListener(MouseMacroActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        // Wrapping the intent in a chooser titled with the app name makes the user pick a target
        // every time, instead of a saved default app being used.
        Intent intentCreateChooser = Intent.createChooser(intent, activity.getString(R.string.app_name));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK. It lets the chooser start even if the context has
        // no task of its own.
        intentCreateChooser.addFlags(268435456);
        activity.startActivity(intentCreateChooser);
    }
}
