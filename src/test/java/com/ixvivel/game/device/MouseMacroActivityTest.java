/*
 * Drives the macro editor screen through Robolectric against a harness service and a local HTTP
 * server. setUp announces a device whose key info holds a three-action macro on M5. It opens the
 * mouse settings screen, walks the taps a user would make to reach that macro, then builds the
 * macro activity from the exact intent the settings screen started. The tests edit actions through
 * dialogs, upload the macro, export it to storage and share it as text or QR code. Results are
 * read from the activity's fields, the server's recorded posts, toasts and started intents.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.floatview.GameConfig;
import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import floatview.property.MacroActionData;

@RunWith(RobolectricTestRunner.class)
public class MouseMacroActivityTest {
    // a macro record on M5: Esc down 300 ms, wheel up 2 for 100 ms, Esc up 50 ms (the parser shifts the array)
    static final byte[] KEY_INFO = {3, 52, 5, 1, 5, 1, 1, 3,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 0, 41, 0, 44, 1,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 3, 66, 100, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 22, 0, 41, 1, 50, 0,
            0, 0, 1};

    /**
     * Gives each test a fresh folder for the local server to serve from; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MouseMacroActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHarness.startService();
        // The upload tests post to this server, and its posts are read back through
        // AppHarness.server.posted.
        AppHarness.startServer(tmp.newFolder());
        AppHarness.announce(0, "SH01 PRO", "AA:BB:CC:DD:EE:01", 1);
        // A second announcement for the same device id carries the key info. The constant is
        // cloned because the parser shifts the array it is given, and later tests still need the
        // original bytes.
        AppHarness.announce(0, "SH01 PRO", "AA:BB:CC:DD:EE:01", 2, "DEV_KEY_INFO", KEY_INFO.clone());
        // opened as a user does: on the mouse screen select M5, its macro function, tap the summary
        MouseSettingsActivity mouse = Robolectric.buildActivity(MouseSettingsActivity.class,
                new Intent(AppHarness.app(), MouseSettingsActivity.class).putExtra("id", 0)).setup().visible().get();
        // Row 4 of the key list is the key the macro extra below asserts as M5, and row 2 of the
        // function list is the macro function.
        row(mouse, R.id.mouse_key_list, 4).performClick();
        row(mouse, R.id.mouse_key_function_list, 2).performClick();
        mouse.findViewById(R.id.mouse_macro_summary).performClick();
        // Under Robolectric the summary click only records the start request, so the intent is
        // read back and checked before it builds the macro activity.
        Intent intent = shadowOf(mouse).getNextStartedActivity();
        assertEquals(MouseMacroActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("id", -1));
        assertEquals("M5", intent.getStringExtra("macro"));
        activity = Robolectric.buildActivity(MouseMacroActivity.class, intent).setup().get();
        // Lets work queued while the activity was set up finish before a test inspects the action
        // list.
        AppHarness.idle();
    }

    @After
    public void tearDown() {
        // Undoes what setUp started through AppHarness, so each test begins from the same state.
        AppHarness.reset();
    }

    /**
     * Idles first so the RecyclerView has laid out its rows; findViewHolderForAdapterPosition
     * gives null for a row with no view yet, and this would then throw.
     */
    static View row(MouseSettingsActivity mouse, int list, int position) {
        AppHarness.idle();
        return ((RecyclerView) mouse.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getChildAt takes a child index, which equals the adapter position only while the list shows
     * from its first row; the returned dialog is simply the latest one shown.
     */
    AlertDialog editRow(int position) {
        activity.listView.getChildAt(position).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idles after the click so work the button posted has run before the caller asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHarness.idle();
    }

    /** Opens the upload (or export) form, names the macro and confirms it. */
    void submit(boolean upload, String name) {
        // The same form serves upload and export; its name field is the first child of the form's
        // LinearLayout.
        activity.findViewById(upload ? R.id.mouse_macro_upload : R.id.mouse_macro_export).performClick();
        AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) ((LinearLayout) shadowOf(form).getView()).getChildAt(0)).setText(name);
        click(form, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void editAction() {
        // Three actions are parsed from KEY_INFO, matching the three records in its comment.
        assertEquals(3, activity.listView.getAdapter().getItemCount());
        // the wheel action opens on its pseudo-key with the step shown; switch to "wheel down", empty step, one block more
        AlertDialog dialog = editRow(1);
        Spinner spinner = dialog.findViewById(R.id.mouse_macro_key_spinner);
        // The spinner position is mapped back through KeyCodeTable to check which key code the
        // dialog preselected.
        assertEquals(1024, ((KeyCodeTable.KeyInfo) KeyCodeTable.getInstance().keys.get(spinner.getSelectedItemPosition())).keyCode);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mouse_macro_action_wheel_step_layout).getVisibility());
        EditText step = dialog.findViewById(R.id.mouse_macro_action_wheel_step_input);
        assertEquals("2", step.getText().toString());
        spinner.setSelection(spinner.getSelectedItemPosition() + 1);
        // An empty step is not rejected; it is saved as -1, as asserted below.
        step.setText("");
        dialog.findViewById(R.id.mouse_macro_action_more_keep_time).performClick();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        MacroActionData wheel = activity.actions.get(1);
        assertEquals(-1, wheel.step);
        assertEquals(522, wheel.state);
        assertEquals(600, wheel.keepTime);
        // Any saved edit marks the macro as modified.
        assertTrue(activity.modified);

        // a key action: key layout and "down" shown; choosing a wheel key swaps the fields; Cancel keeps it
        dialog = editRow(0);
        assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.mouse_macro_action_key_down)).isChecked());
        assertEquals(View.GONE, dialog.findViewById(R.id.mouse_macro_action_wheel_step_layout).getVisibility());
        spinner = dialog.findViewById(R.id.mouse_macro_key_spinner);
        // An idle is needed before the layouts swap, because the spinner's selection listener runs
        // on a later looper pass.
        spinner.setSelection(9);
        AppHarness.idle();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mouse_macro_action_wheel_step_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mouse_macro_action_key_layout).getVisibility());
        // Cancel discards the change made in the dialog, so action 0 keeps step 27 and state 256.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(27, activity.actions.get(0).step);
        assertEquals(256, activity.actions.get(0).state);

        // Delete removes that action
        click(editRow(2), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, activity.actions.size());
        assertEquals(2, activity.listView.getAdapter().getItemCount());
    }

    @Test
    public void uploadMacro() throws Exception {
        submit(true, "连发");
        // Waiting for the share post is enough to read the upload post below, so the upload has
        // been posted before the share.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.posted.containsKey("/macros/share")));
        assertNull(activity.dialog);
        assertTrue(ShadowToast.showedToast("宏“连发”已上传"));
        String data = AppHarness.server.posted.get("/macros/upload").get(0);
        // 300 is the Esc-down keep time from KEY_INFO, which shows the uploaded body carries the
        // parsed actions.
        assertTrue(data, data.contains("\"keepTime\":300"));
        String shared = AppHarness.server.posted.get("/macros/share").get(0);
        assertTrue(shared, shared.contains("\"name\":\"连发\"") && shared.contains("\"type\":\"m\"") && shared.contains("pc-rawmhub.game"));
        // Once shared, the share-type dialog offers two items, text and QR code, which shareMacro
        // picks from.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        // a server that fails: the failed toast, the progress dialog closes, nothing is shared
        AppHarness.server.stop();
        submit(true, "坏");
        // The failure arrives asynchronously, hence waitFor rather than a single idle.
        assertTrue(AppHarness.waitFor(() -> activity.dialog == null));
        assertTrue(ShadowToast.showedToast("✖ 宏“坏”上传失败"));
    }

    @Test
    public void exportMacro() {
        // A non-zero marker for the package shows whether an export resets it.
        GameConfig.getInstance().macroTimes.put("pc-rawmhub.game", 5L);
        // A name containing a slash fails to export and leaves the marker at 5.
        submit(false, "a/b");
        assertTrue(ShadowToast.showedToast("✖ 宏“a/b”导出失败"));
        assertEquals(5L, (long) GameConfig.getInstance().macroTimes.get("pc-rawmhub.game"));

        submit(false, "连发");
        assertNull(activity.dialog);
        assertTrue(ShadowToast.showedToast("宏“连发”已导出"));
        // A successful export sets the package's macro time to 0 and writes <name>.json under the
        // m folder.
        assertEquals(0L, (long) GameConfig.getInstance().macroTimes.get("pc-rawmhub.game"));
        assertTrue(StorageHelper.getInstance().getFile("m", "连发.json").isFile());
    }

    @Test
    public void shareMacro() throws Exception {
        submit(true, "连发");
        assertTrue(AppHarness.waitFor(() -> activity.dialog == null));
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The uploaded body is the text both share paths are expected to offer.
        String text = AppHarness.server.posted.get("/macros/upload").get(0);

        // as text: copy, then the plain-text chooser
        shadowOf(types).clickOnItem(0);
        AlertDialog textDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Positive copies the text to the clipboard; neutral then opens a chooser whose wrapped
        // intent is the plain-text send.
        click(textDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(text, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("已复制到剪贴板"));
        click(textDialog, DialogInterface.BUTTON_NEUTRAL);
        // The started activity is the chooser; the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        // as QR code: save m/m_<time>.png, share m/qrcode.png through the FileProvider
        shadowOf(types).clickOnItem(1);
        AlertDialog qrDialog = ShadowAlertDialog.getLatestAlertDialog();
        click(qrDialog, DialogInterface.BUTTON_POSITIVE);
        // The pattern matches m_ followed by four digits and five _NN pairs, and exactly one match
        // shows a single save.
        File[] saved = StorageHelper.getInstance().getFile("m", null).listFiles((d, n) -> n.matches("m_\\d{4}(_\\d\\d){5}\\.png"));
        assertEquals(1, saved.length);
        // ImageIO.read returns null for data it can't decode, so non-null means a real image was
        // written.
        assertNotNull(ImageIO.read(saved[0]));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("二维码已保存到 /ixvivel/m/m_"));
        click(qrDialog, DialogInterface.BUTTON_NEUTRAL);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing goes through a fixed qrcode.png, separate from the saved file, exposed as a
        // FileProvider content URI.
        assertEquals("content://com.rawmhub.game.fileprovider/ixvivel/m/qrcode.png", uri.toString());
        assertNotNull(ImageIO.read(StorageHelper.getInstance().getFile("m", "qrcode.png")));
    }
}
