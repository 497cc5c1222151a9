/*
 * Exercises the mouse settings screen through Robolectric against the harness InputService, which
 * records every command intent it receives. open announces an SH01 mouse with four CPI levels,
 * their colours, polling rate, light, key delays and sleep time. It then builds the activity and
 * clears the recorded commands, so each test sees only what it triggers. Tests touch sliders,
 * RecyclerView rows, checkboxes and dialogs. They read results from the activity's fields, the
 * last intent of a command, preferences, the ConfigStore and tasks delayed on the main looper.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.input.InputService;
import com.rawmhub.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import floatview.property.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class MouseSettingsActivityTest {
    /**
     * Every extra the service receives is named with this prefix, so reads below use X + name.
     */
    static final String X = InputService.EXTRA;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The harness service returned by startService; its received() list is the record of what the
     * activity sent.
     */
    InputService service;
    MouseSettingsActivity a;

    @Before
    public void open() {
        service = AppHarness.startService();
        // 800 equals the second CPI step, so that level opens selected. DEV_KEY_DELAY holds two
        // values, one per key, each with a high and a low nibble that keyTimingNibbles changes
        // separately.
        AppHarness.announce(0, "SH01", "AA:BB:CC:DD:EE:07", 2, "DEV_RESOLUTION", 800,
                "DEV_CPI_STEPS", new int[]{400, 800, 1600, 3200}, "DEV_CPI_LEVELCOLORS", new int[]{4, 2, 1, 6},
                "DEV_POLLING_RATE", 500, "DEV_LIGHT", 64, "DEV_KEY_DELAY", new int[]{0x25, 0x13}, "DEV_KEY_SLEEP_TIME", 45);
        Intent intent = new Intent(AppHarness.app(), MouseSettingsActivity.class).putExtra(MouseSettingsActivity.EXTRA_DEV_ID, 0);
        a = Robolectric.buildActivity(MouseSettingsActivity.class, intent).setup().visible().get();
        AppHarness.idle();
        // Drops commands sent while the screen opened, so a null from last() means the test's own
        // action sent nothing.
        service.commands.clear();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    /**
     * Idles first so intents the activity posted reach the service; returns null when no intent of
     * that command arrived.
     */
    Intent last(String command) {
        AppHarness.idle();
        List<Intent> list = service.received(command);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Idles so the RecyclerView has views for its rows, since findViewHolderForAdapterPosition
     * gives null for a row not yet laid out.
     */
    View row(int list, int position) {
        AppHarness.idle();
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    AlertDialog dialog() {
        AppHarness.idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Idles after the click so work the button posted runs before the caller asserts.
     */
    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHarness.idle();
    }

    /** Moves the slider of a row to value (the bar counts from min) and lets go. */
    void release(int row, int min, int value) {
        SeekBar bar = (SeekBar) a.findViewById(row).findViewById(R.id.slider_bar);
        // Progress counts from min, so release(mouse_sleep, 1, 65) sets progress 64.
        bar.setProgress(value - min);
        // setProgress alone doesn't call onStopTrackingTouch, so the listener is called directly
        // to stand in for lifting the finger, which is when rows send.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        AppHarness.idle();
    }

    String text(int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.slider_value)).getText().toString();
    }

    @Test
    public void opensWithResolutionAndLevels() {
        assertEquals("SH01 游戏鼠标", a.getTitle().toString());
        assertEquals("800", text(R.id.mouse_resolution_x));
        assertEquals("800", ((TextView) row(R.id.mouse_resolution_list, 1).findViewById(R.id.mouse_option_label)).getText().toString());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.mouse_resolution_list)).getAdapter().getItemCount());
        // Item 1 is selected because the announced resolution 800 equals cpiLevels[1]; flags of
        // item 3 carries that level's colour value, 6.
        assertTrue(a.items.get(1).selected);
        assertFalse(a.items.get(0).selected || a.items.get(2).selected || a.items.get(3).selected);
        assertEquals(6, a.items.get(3).flags);
        // The polling-rate hint is hidden at the announced 500.
        assertEquals(View.GONE, a.findViewById(R.id.mouse_polling_rate_hint).getVisibility());
    }

    @Test
    public void cpiSliderSendsOnRelease() {
        // Progress 32 gives 1600 and moves the selection to level 2 without sending anything.
        a.xSlider.setProgress(32);
        assertEquals(1600, a.currentValue);
        assertTrue(a.items.get(2).selected);
        assertFalse(a.items.get(1).selected);
        assertNull(last("SET_DEVICE"));
        // Only the release sends, carrying the new resolution and device id 0.
        a.xSlider.onStopTrackingTouch(a.xSlider.seekBar);
        assertEquals(1600, last("SET_DEVICE").getIntExtra(X + "DEV_RESOLUTION", 0));
        assertEquals(0, last("SET_DEVICE").getIntExtra(X + "DEV_ID", -1));
        assertEquals("1600", text(R.id.mouse_resolution_x));
    }

    @Test
    public void dualResolutionPacksLevels() {
        CheckBox dual = (CheckBox) a.findViewById(R.id.mouse_resolution_dual);
        // Checking dual re-encodes every level with Y in the high 16 bits and X in the low 16: 800
        // becomes 800 << 16 | 800 = 52429600, and each label becomes X-Y.
        dual.setChecked(true);
        assertEquals("800-800", a.items.get(1).label);
        assertEquals(800 << 16 | 800, a.currentValue);
        // Dual mode drops the level grid from four to three columns and labels the added slider
        // Y:.
        assertEquals(3, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Y:", ((TextView) a.findViewById(R.id.mouse_resolution_y).findViewById(R.id.slider_label)).getText().toString());
        assertArrayEquals(new int[]{400 << 16 | 400, 800 << 16 | 800, 1600 << 16 | 1600, 3200 << 16 | 3200},
                last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_STEPS"));
        // Unchecking restores each level to its plain value and keeps the selection; each toggle
        // sent one SET_DEVICE, two in all.
        dual.setChecked(false);
        assertEquals("800", a.items.get(1).label);
        assertTrue(a.items.get(1).selected);
        assertEquals(4, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertArrayEquals(new int[]{400, 800, 1600, 3200}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_STEPS"));
        assertEquals("", ((TextView) a.findViewById(R.id.mouse_resolution_x).findViewById(R.id.slider_label)).getText().toString());
        assertEquals(2, service.received("SET_DEVICE").size());
    }

    @Test
    public void pickEditAndDeleteLevels() {
        // Clicking a level row sets the current resolution to that level and sends it.
        row(R.id.mouse_resolution_list, 3).performClick();
        assertEquals(3200, a.currentValue);
        assertEquals("3200", text(R.id.mouse_resolution_x));
        assertTrue(a.items.get(3).selected && !a.items.get(1).selected);
        assertEquals(3200, last("SET_DEVICE").getIntExtra(X + "DEV_RESOLUTION", 0));
        // the level by number: the device switches to it
        ((CheckBox) row(R.id.mouse_resolution_level_list, 2).findViewById(R.id.mouse_level_check)).performClick();
        assertEquals(2, last("SET_DEVICE").getIntExtra(X + "DEV_CPI_LEVEL", 0));
        assertTrue(a.levelItems.get(2).selected && !a.levelItems.get(1).selected);

        // edit: typed value clamped and stepped, colour bits from the boxes
        row(R.id.mouse_resolution_list, 0).performLongClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_x)).setText("1234");
        ((CheckBox) d.findViewById(R.id.mouse_resolution_color_red)).setChecked(false);
        ((CheckBox) d.findViewById(R.id.mouse_resolution_color_blue)).setChecked(true);
        // The preview shows the colour the boxes make before anything is saved.
        assertEquals(0xFF0000FF, ((ColorDrawable) d.findViewById(R.id.mouse_resolution_color_preview).getBackground()).getColor());
        // Saving rounds 1234 down to 1200 and changes level 0's colour value from 4 to 1; the
        // steps and colours arrays are sent together.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1200", a.items.get(0).label);
        assertEquals(1, a.levelColors[0]);
        assertArrayEquals(new int[]{1200, 800, 1600, 3200}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_STEPS"));
        assertArrayEquals(new int[]{1, 2, 1, 6}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_LEVELCOLORS"));

        // delete after two confirmations
        row(R.id.mouse_resolution_list, 1).performLongClick();
        // Delete asks twice: the editor's neutral button, then the positive button of the
        // confirmation that follows.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Removing index 1 drops 800 and its colour 2, shifting later entries down in both arrays,
        // in items and in levelItems.
        assertArrayEquals(new int[]{1200, 1600, 3200}, a.cpiLevels);
        assertEquals(3, a.items.size());
        assertEquals(3, a.levelItems.size());
        assertArrayEquals(new int[]{1200, 1600, 3200}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_STEPS"));
        assertArrayEquals(new int[]{1, 1, 6}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_CPI_LEVELCOLORS"));
    }

    @Test
    public void levelEditorRejectsAndClamps() {
        // Counts the commands so far, so the rejected save can be shown to send none.
        int sent = service.received("SET_DEVICE").size();
        row(R.id.mouse_resolution_list, 0).performLongClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_x)).setText("");
        // An empty value only shows a warning toast; level 0 stays 400.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("⚠ 请输入分辨率", ShadowToast.getTextOfLatestToast());
        assertEquals(400, a.cpiLevels[0]);
        assertEquals(sent, service.received("SET_DEVICE").size());
        // above the range: the top of the range; below it: the bottom
        row(R.id.mouse_resolution_list, 0).performLongClick();
        d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_x)).setText("99999");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // Values are clamped into 100..26000: 99999 gives 26000 and 7 gives 100.
        assertEquals(26000, a.cpiLevels[0]);
        row(R.id.mouse_resolution_list, 0).performLongClick();
        d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_x)).setText("7");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(100, a.cpiLevels[0]);
        // dual level: a zero Y is rejected too
        ((CheckBox) a.findViewById(R.id.mouse_resolution_dual)).setChecked(true);
        row(R.id.mouse_resolution_list, 2).performLongClick();
        d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_y)).setText("0");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // A Y of 0 is rejected, so the level keeps its packed value.
        assertEquals(1600 << 16 | 1600, a.cpiLevels[2]);
        row(R.id.mouse_resolution_list, 2).performLongClick();
        d = dialog();
        ((EditText) d.findViewById(R.id.mouse_resolution_input_y)).setText("825");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // 825 is stepped down to 800 and stored in the high half; the label puts X first, giving
        // 1600-800.
        assertEquals(800 << 16 | 1600, a.cpiLevels[2]);
        assertEquals("1600-800", a.items.get(2).label);
    }

    @Test
    public void pollingRatePick() {
        // Row 3 is 1000; the hint appears at that rate and hides again at row 0.
        row(R.id.mouse_polling_rate_list, 3).performClick();
        assertEquals(1000, a.pollingRate);
        assertEquals("1000", text(R.id.mouse_polling_rate));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mouse_polling_rate_hint).getVisibility());
        assertEquals(1000, last("SET_DEVICE").getIntExtra(X + "DEV_POLLING_RATE", 0));
        // The default -1 is not returned, so the polling-rate command carries DEV_RESOLUTION with
        // value 0.
        assertEquals(0, last("SET_DEVICE").getIntExtra(X + "DEV_RESOLUTION", -1));
        row(R.id.mouse_polling_rate_list, 0).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.mouse_polling_rate_hint).getVisibility());
    }

    @Test
    public void brightnessSendsChangedLight() {
        assertEquals("64", text(R.id.mouse_light));
        // Releasing at the unchanged 64 sends nothing; only the changed 80 is sent, with FLAGS
        // 0x08.
        release(R.id.mouse_light, 0, 64);
        assertNull(last("SET_DEVICE"));
        release(R.id.mouse_light, 0, 80);
        assertEquals(80, last("SET_DEVICE").getIntExtra(X + "DEV_LIGHT", 0));
        assertEquals(0x08, last("SET_DEVICE").getIntExtra(X + "FLAGS", 0));
    }

    @Test
    public void sleepTimeSendsRawPacket() {
        // At slider value 65 the label reads 6分, and the change goes out as a SEND_RAW packet, not
        // SET_DEVICE, checked byte for byte.
        assertEquals("45秒", text(R.id.mouse_sleep));
        release(R.id.mouse_sleep, 1, 65);
        assertEquals("6分", text(R.id.mouse_sleep));
        assertArrayEquals(new byte[]{3, 5, 33, 0x68, 0x01}, last("SEND_RAW").getByteArrayExtra(X + "DATA"));
    }

    @Test
    public void keyTimingNibbles() {
        CheckBox toggle = (CheckBox) a.findViewById(R.id.mouse_key_time_toggle);
        // The timing section stays hidden until the toggle is checked.
        assertEquals(View.GONE, a.findViewById(R.id.mouse_key_time_section).getVisibility());
        toggle.setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mouse_key_time_section).getVisibility());
        // With the spinner at its initial position the high nibble 3 lands in both keys: 0x25
        // becomes 0x35 and 0x13 becomes 0x33.
        release(R.id.mouse_key_high, 0, 3);
        assertArrayEquals(new int[]{0x35, 0x33}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_KEY_DELAY"));
        // After selecting position 2 only the second key's low nibble changes, 0x33 to 0x37.
        a.keySpinner.setSelection(2);
        release(R.id.mouse_key_low, 0, 7);
        // The settings held in the activity's state change along with the sent command.
        assertArrayEquals(new int[]{0x35, 0x37}, a.state.settings.keyDelays);
        assertArrayEquals(new int[]{0x35, 0x37}, last("SET_DEVICE").getIntArrayExtra(X + "DEV_KEY_DELAY"));
        assertEquals(2, a.keySpinner.getSelectedItemPosition());
        // The entry's label shows that key's high and low values, 3 / 7, and the spinner stays on
        // position 2.
        assertEquals("按键 2（3 / 7）", a.keySpinner.getAdapter().getItem(2));
    }

    @Test
    public void rebootAndRestoreChains() {
        // Confirming a reboot sends DEV_ACTION 0x33 at once; RESET_DEVICE with the address follows
        // after one second, then one QUERY_DEVICE after three more.
        a.findViewById(R.id.mouse_reboot).performClick();
        AlertDialog d = dialog();
        assertEquals("确定重启鼠标？", shadowOf(d).getTitle().toString());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0x33, last("DEV_ACTION").getIntExtra(X + "ACTION", 0));
        assertNull(last("RESET_DEVICE"));
        // idleMainLooper advances the clock and runs only tasks due by then, which lets each
        // delayed step be checked on its own.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("AA:BB:CC:DD:EE:07", last("RESET_DEVICE").getStringExtra(X + "DEV_ADDRESS"));
        assertNull(last("QUERY_DEVICE"));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, service.received("QUERY_DEVICE").size());

        // Restore sends 0x35 and finishes the activity, yet its delayed reset and query still run,
        // giving two of each in total.
        a.findViewById(R.id.mouse_restore).performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0x35, last("DEV_ACTION").getIntExtra(X + "ACTION", 0));
        assertTrue(a.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, service.received("RESET_DEVICE").size());
        assertEquals(2, service.received("QUERY_DEVICE").size());
    }

    @Test
    public void switchesKeptInPreferences() {
        CheckBox toast = (CheckBox) a.findViewById(R.id.mouse_resolution_toast);
        // The default passed to getBoolean is the opposite of the box, so the check only passes if
        // the new value was written.
        toast.setChecked(!toast.isChecked());
        assertEquals(toast.isChecked(), PrefsHolder.getInstance().preferences.getBoolean("mouse_resolution_toast", !toast.isChecked()));
        // the keyboard-key reminder shows until "no more"
        row(R.id.mouse_key_list, 0).performClick();
        row(R.id.mouse_key_function_list, 0).performClick();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(PrefsHolder.getInstance().preferences.getBoolean("add_kbd_key_remind", true));
        // Switching to another function and back to the keyboard one shows no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        row(R.id.mouse_key_function_list, 1).performClick();
        row(R.id.mouse_key_function_list, 0).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pictureWithKeyMarkers() {
        RelativeLayout map = a.mapView;
        // picture + M1 M2 M3 M4 M5 (JOYSTICK is no key; MOUSE and G1 have no point left)
        assertEquals(6, map.getChildCount());
        TextView m1 = (TextView) map.getChildAt(1);
        assertEquals("左键", m1.getText().toString());
        // After layout each marker is centred on a fractional point of the map: left margin is
        // 0.30 times the map width minus half the marker width, top 0.20 times the height minus
        // half its height.
        map.layout(0, 0, 800, 400);
        AppHarness.idle();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) m1.getLayoutParams();
        assertEquals((int) (0.30f * map.getMeasuredWidth() - m1.getMeasuredWidth() / 2), lp.leftMargin);
        assertEquals((int) (0.20f * map.getMeasuredHeight() - m1.getMeasuredHeight() / 2), lp.topMargin);
    }

    @Test
    public void chooseKeyFunctionAndValue() {
        // no key selected: a function changes nothing
        row(R.id.mouse_key_function_list, 1).performClick();
        // With no key chosen a function click adds no record and leaves profileDirty false.
        assertTrue(a.profiles.isEmpty());
        assertFalse(a.profileDirty);
        // Row 1 is M2; choosing function 1 creates its record in slot 0 with code 28 and marks the
        // profile dirty.
        row(R.id.mouse_key_list, 1).performClick();
        row(R.id.mouse_key_function_list, 1).performClick();
        ProfileRecord rec = a.profiles.get(0);
        assertEquals("M2", rec.key);
        assertEquals(0, rec.slot);
        assertEquals(28, rec.code);
        assertTrue(a.profileDirty);
        assertEquals("左键", a.valueItems.get(0).label);
        // Value row 2 is written into the record's params as [0,0,258].
        row(R.id.mouse_key_value_list, 2).performClick();
        assertEquals("[0,0,258]", rec.params);
        // Function 4 updates the same record to slot -1 rather than adding another.
        row(R.id.mouse_key_function_list, 4).performClick();
        assertEquals(-1, rec.slot);
        assertEquals(1, a.profiles.size());
    }

    @Test
    public void applySendsStoresAndQueries() {
        // The spinner lists stored configs only when the activity is built, so it is rebuilt after
        // adding one; it opens on the device's own config.
        int id = (int) ConfigStore.getInstance().addConfig("SH01", "pc-rawmhub.game", "对战", 0, "", "");
        a = Robolectric.buildActivity(MouseSettingsActivity.class, a.getIntent()).setup().visible().get();
        AppHarness.idle();
        assertEquals("设备上的配置", a.profileSpinner.getSelectedItem());
        // a stored config without bindings goes back to the device's
        a.profileSpinner.setSelection(1);
        AppHarness.idle();
        // A config without entries can't stay selected; the spinner falls back to position 0.
        assertEquals(0, a.profileSpinner.getSelectedItemPosition());
        property.ConfigEntry entry = new property.ConfigEntry();
        entry.id = id;
        entry.packageName = "pc-rawmhub.game";
        // Once the config has an entry the selection sticks, and the header marks it modified and
        // not applied.
        ConfigStore.getInstance().addEntry(entry);
        a.profileSpinner.setSelection(1);
        AppHarness.idle();
        assertEquals("当前配置：对战（已修改，未应用）", ((TextView) a.findViewById(R.id.mouse_profile_header)).getText().toString());

        row(R.id.mouse_key_list, 0).performClick();
        row(R.id.mouse_key_function_list, 3).performClick();
        row(R.id.mouse_key_value_list, 2).performClick();
        a.findViewById(R.id.mouse_key_apply).performClick();
        // Apply asks for confirmation before sending.
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The sent JSON, the activity's state records and the stored config all carry the new
        // binding, and the header drops the modified note.
        String json = last("SET_KEY_CONFIG").getStringExtra(X + "DEV_KEY_CONFIG");
        assertTrue(json, json.contains("\"key\":\"M1\"") && json.contains("\"code\":29") && json.contains("\"value\":1600"));
        assertEquals("M1", a.state.records.get(0).key);
        assertEquals(1600, ConfigStore.getInstance().getConfig(id).records.get(0).value);
        assertEquals("当前配置：对战", ((TextView) a.findViewById(R.id.mouse_profile_header)).getText().toString());
        assertEquals("对战", a.profileSpinner.getSelectedItem());
        // After four seconds one reset and one query have run, the same follow-up the reboot path
        // uses.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, service.received("RESET_DEVICE").size());
        assertEquals(1, service.received("QUERY_DEVICE").size());
    }

    @Test
    public void macroIntervalWithKeyboard() {
        RuntimeEnvironment.setQualifiers("w800dp-h400dp");
        row(R.id.mouse_key_list, 0).performClick();
        row(R.id.mouse_key_function_list, 2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mouse_macro_section).getVisibility());
        ListView settings = (ListView) a.findViewById(R.id.mouse_macro_settings);
        // The first settings row is built through the adapter directly and clicked, opening the
        // interval input dialog.
        View first = settings.getAdapter().getView(0, null, settings);
        first.performClick();
        AlertDialog d = dialog();
        TextView summary = (TextView) a.findViewById(R.id.mouse_macro_summary);
        // While the dialog is open the summary shows … for the interval.
        assertTrue(summary.getText().toString().contains("间隔：… 毫秒"));
        // Focus and the soft keyboard come only after a delay, so the looper is advanced one
        // second first.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        EditText input = (EditText) shadowOf(d).getView();
        assertTrue(input.hasFocus());
        assertTrue(shadowOf((android.view.inputmethod.InputMethodManager) a.getSystemService("input_method")).isSoftInputVisible());
        input.setText("150");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // 150 is saved as firstDuration of the only record, and the summary shows it.
        assertEquals(150, a.profiles.get(0).firstDuration);
        assertTrue(summary.getText().toString().contains("间隔：150 毫秒"));
    }

    @Test
    public void keyMapPictureFromConfigUrl() throws Exception {
        // Async tasks queue on this executor until runAll, so the download runs at a known point.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        File folder = tmp.newFolder();
        // A 3 x 2 PNG makes a loaded picture easy to tell from the placeholder by its size.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "sh01.png"));
        AppHarness.startServer(folder);
        // the config's picture replaces the placeholder; a missing one leaves it
        for (String file : new String[]{"sh01.png", "none.png"}) {
            // setup_icon is set by reflection on the deviceConfig object that the rebuilt activity
            // reads, pointing it at an existing or a missing file.
            ReflectionHelpers.setField(a.deviceConfig, "setup_icon", AppHarness.server.getBaseUrl() + "/" + file);
            a = Robolectric.buildActivity(MouseSettingsActivity.class, a.getIntent()).setup().get();
            // runAll performs the download; idling then delivers its result to the ImageView.
            background.runAll();
            AppHarness.idle();
            Drawable picture = ((ImageView) a.findViewById(R.id.mouse_key_map_image)).getDrawable();
            if (file.equals("sh01.png")) {
                assertEquals(3, ((BitmapDrawable) picture).getBitmap().getWidth());
                assertEquals(2, ((BitmapDrawable) picture).getBitmap().getHeight());
            } else {
                // The missing file leaves the placeholder drawable in place.
                assertEquals(R.drawable.mouse_setup_placeholder, shadowOf(picture).getCreatedFromResId());
            }
        }
    }
}
