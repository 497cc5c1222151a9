/*
 * Boots the app under Robolectric and announces a mouse twice, first connecting and then
 * connected, with its settings and the KEY_INFO bytes. It then gets a root view in one of three
 * ways and draws it into a PNG. Overlay screens are reached through OverlayManager, and activities
 * are built by Robolectric with the id and macro extras. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.ixvivel.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixvivel.game.util.SimulatorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import floatview.property.OverlayManager;

/**
 * Starts the app under Robolectric: the input-service stand-in announces a connected mouse (id 0,
 * with a key binding and a macro on M5), then the launcher screen opens, or the one named by
 * -Dscreen=ClassName (package com.ixvivel.game.device unless qualified; it gets the device id and
 * -Dmacro=NAME as its macro), or -Dscreen=JoystickPropertyView / SettingsScreen shows that floating
 * panel as the overlay does (the settings screen with its detect-settings dialog open), and a PNG
 * of it is written to target/screen.png.
 * Run it with: mvn -q test -Dtest=Launch [-Dscreen=...] [-Dmacro=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    // what the mouse reports of its keys: M4 bound to Ctrl+Esc; M5 a macro of Esc down, wheel up 2, Esc up
    static final byte[] KEY_INFO = {3, 9, 22, 1, 4, (byte) 224, 0, 41, 0,
            3, 52, 5, 1, 5, 1, 1, 3,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 0, 41, 0, 44, 1,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 3, 66, 100, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 0, 41, 1, 50, 0,
            0, 0, 1};

    @Test
    public void start() throws Exception {
        // Without -Dscreen the default is SettingsActivity, which is looked up in the device
        // package below.
        String screen = System.getProperty("screen", "SettingsActivity");
        AppHarness.startService();
        // State runs 1 and then 2, so the app goes through connecting before connected instead of
        // seeing a device that is already connected.
        for (int state = 1; state <= 2; state++) {
            // clone() gives each announce its own copy, so nothing the receiver does to the array
            // can change KEY_INFO for the second announce.
            AppHarness.announce(0, "SH01", "AA:BB:CC:DD:EE:01", state, "DEV_RESOLUTION", 800,
                    "DEV_CPI_STEPS", new int[]{400, 800, 1600, 3200}, "DEV_CPI_LEVELCOLORS", new int[]{4, 2, 1, 6},
                    "DEV_POLLING_RATE", 500, "DEV_LIGHT", 64, "DEV_KEY_SLEEP_TIME", 45,
                    "DEV_KEY_INFO", KEY_INFO.clone(), "DEV_CRYOGEN_STATUS", false);
        }
        View root;
        if (screen.equals("JoystickPropertyView")) {
            // the overlay's part: a joystick of the simulator opens its property panel
            SimulatorHolder.JoystickProfile profile = new SimulatorHolder.JoystickProfile();
            profile.radius = 100;
            profile.value3 = 50;
            OverlayManager.getInstance().showPropertyView(profile);
            AppHarness.idle();
            root = OverlayManager.getInstance().propertyView;
        } else if (screen.equals("SettingsScreen")) {
            // the overlay's part: the floating settings screen of a game, whose button opens the dialog
            OverlayManager.getInstance().showSettingsScreen("com.game.shooter", 1).view.getChildAt(0).performClick();
            AppHarness.idle();
            // The click opened the detect-settings dialog, the latest one shown, and its decor
            // view is what gets drawn.
            root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        } else {
            if (!screen.contains(".")) {
                screen = "com.ixvivel.game.device." + screen;
            }
            // asSubclass fails with ClassCastException for a class that is not an Activity, and
            // Class.forName fails with ClassNotFoundException for an unknown name.
            Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
            // macro is null when -Dmacro is not given, and the intent then carries a null extra.
            Intent intent = new Intent().putExtra("id", 0).putExtra("macro", System.getProperty("macro"));
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            AppHarness.idle();
            root = activity.getWindow().getDecorView();
        }
        // A view that was never laid out reports a size of 0, so 1080 by 1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under Maven is the
        // project folder.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Opened " + screen + "; wrote " + out.getAbsolutePath());
    }
}
