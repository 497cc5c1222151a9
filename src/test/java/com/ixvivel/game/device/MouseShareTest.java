/*
 * Checks sharing the on-screen key bindings from the mouse settings screen. open announces a
 * mouse, builds the activity and adds one M1 record straight to its profiles list, which the share
 * button reads when clicked. share opens the type dialog and picks an item. The text path is
 * checked through the dialog message, the clipboard and the chooser's wrapped send intent. The QR
 * path is checked through the PNG saved under the c folder, the toast naming it and the content
 * URI shared.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Sharing the bindings on screen as text or as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class MouseShareTest {
    MouseSettingsActivity a;

    @Before
    public void open() {
        AppHarness.startService();
        AppHarness.announce(0, "SH01", "AA:BB:CC:DD:EE:07", 2);
        Intent intent = new Intent(AppHarness.app(), MouseSettingsActivity.class).putExtra(MouseSettingsActivity.EXTRA_DEV_ID, 0);
        a = Robolectric.buildActivity(MouseSettingsActivity.class, intent).setup().visible().get();
        ProfileRecord record = new ProfileRecord();
        record.key = "M1";
        record.code = 27;
        record.value = 4;
        // The record is added after setup, and the share action reads it from profiles.
        a.profiles.add(record);
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /** Opens the share-type dialog and picks text (0) or QR code (1). */
    AlertDialog share(int type) {
        a.findViewById(R.id.mouse_share_config).performClick();
        // Item 0 is text, 1 is QR code; the following getLatestDialog returns the dialog that item
        // opens.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(type);
        AppHarness.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHarness.idle();
    }

    /**
     * Every share goes through a chooser; the real send intent is its EXTRA_INTENT.
     */
    Intent chooserTarget() {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareAsText() {
        AlertDialog dialog = share(0);
        String text = shadowOf(dialog).getMessage().toString();
        // The message parses back with GameConfig.parseList, so the text is the binding list
        // itself.
        assertEquals("M1", GameConfig.parseList(text).get(0).key);

        // Positive copies the message to the clipboard and toasts; neutral then shares the same
        // text.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.about_copied), ShadowToast.getTextOfLatestToast());

        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAsQrCode() {
        AlertDialog dialog = share(1);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // Saved files are named c_ plus four digits and five _NN pairs; exactly one must exist
        // after one save.
        File[] saved = StorageHelper.getInstance().getFile("c", null).listFiles((d, name) -> name.matches("c_\\d{4}(_\\d\\d){5}\\.png"));
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertNotNull(png);
        // The decoded image is 600 pixels wide, and the toast names that file's storage path.
        assertEquals(600, png.getWidth());
        assertEquals(a.getString(R.string.qrcode_saved_at, "/ixvivel/c/" + saved[0].getName()), ShadowToast.getTextOfLatestToast());

        // The share uses a fixed qrcode.png in the same folder, exposed through the FileProvider,
        // and that file must not be empty.
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        Intent send = chooserTarget();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.rawmhub.game.fileprovider/ixvivel/c/qrcode.png", uri.toString());
        assertTrue(new File(StorageHelper.getInstance().getFile("c", null), "qrcode.png").length() > 0);
    }
}
