package com.ixvivel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: opens the launcher screen, or the one named by -Dscreen=ClassName
 * (package com.ixvivel.game.device unless qualified), and writes a PNG of it to target/screen.png.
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
        Class<? extends Activity> type;
        try {
            type = Class.forName(screen).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Screen " + screen + " is not built yet: nothing to open.");
            return;
        }
        Intent intent = new Intent();
        String deviceId = System.getProperty("deviceId");
        if (deviceId != null) {
            intent.putExtra("id", Integer.parseInt(deviceId));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
