package com.ixvivel.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: the input-service stand-in announces a connected mouse (id 0),
 * then the launcher screen opens, or the one named by -Dscreen=ClassName (package
 * com.ixvivel.game.device unless qualified; it gets the device id), and a PNG of it is written to
 * target/screen.png.
 * Run it with: mvn -q test -Dtest=Launch [-Dscreen=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "SettingsActivity");
        if (!screen.contains(".")) {
            screen = "com.ixvivel.game.device." + screen;
        }
        Class<? extends Activity> type = Class.forName(screen).asSubclass(Activity.class);
        AppHarness.startService();
        for (int state = 1; state <= 2; state++) {
            AppHarness.announce(0, "SH01", "AA:BB:CC:DD:EE:01", state, "DEV_RESOLUTION", 800,
                    "DEV_CPI_STEPS", new int[]{400, 800, 1600, 3200}, "DEV_CPI_LEVELCOLORS", new int[]{4, 2, 1, 6},
                    "DEV_POLLING_RATE", 500, "DEV_LIGHT", 64, "DEV_KEY_SLEEP_TIME", 45);
        }
        Intent intent = new Intent().putExtra("id", 0);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        AppHarness.idle();
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Opened " + screen + "; wrote " + out.getAbsolutePath());
    }
}
