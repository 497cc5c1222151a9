/*
 * Builds the floating settings screen as a bare LinearLayout holding one button. Nothing here
 * attaches view to a window; the caller does that. The click listener is given this screen
 * together with the game's package and type.
 */
package floatview.property;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rawmhub.game.R;

/**
 * The floating settings screen for the game in front. Its detect-settings button opens the
 * per-package detection settings dialog.
 */
public final class SettingsScreen {

    public final Context context;
    public final LinearLayout view;

    public SettingsScreen(Context context, String gamePackage, int gameType) {
        this.context = context;
        view = new LinearLayout(context);
        Button detectSettingsButton = new Button(context);
        detectSettingsButton.setText(R.string.detect_settings);
        // SettingsDialogListener keeps this screen as its screen field, and its dialogs read
        // screen.context from it when they are built.
        detectSettingsButton.setOnClickListener(new SettingsDialogListener(this, gamePackage, gameType));
        view.addView(detectSettingsButton);
    }
}
