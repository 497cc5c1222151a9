/*
 * Robolectric tests that drive SettingsActivity through its views and check where each change
 * lands: the shared preferences held by PrefsHolder, app broadcasts, the OverlayManager singleton
 * and the commands an InputService receives. connect writes CONFIGS to config.json, reloads them
 * into Device and announces devices through AppHarness. open builds a fully set-up activity, idles
 * the harness so posted work finishes, and keeps its controller for later lifecycle steps. drag,
 * checked and visibility let the tests act and read the screen as a user would. Preferences,
 * singletons and the static feature flags outlive a test, so tearDown clears the flags and resets
 * the harness.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.GameApplication;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.StorageHelper;
import com.ixvivel.input.InputService;
import com.rawmhub.game.R;
import com.suke.widget.SwitchButton;
import com.xw.repo.BubbleSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import feature.FeatureFlags;
import floatview.property.OverlayManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // two pads labelling A differently and B alike; LT simulated on PAD1 only, M only simulated; a mouse with a simulated key
    static final String CONFIGS = "[{'name':'PAD1','keys':[{'name':'A','label':'X','id':[1]},{'name':'B','label':'B','id':[2]},"
            + "{'name':'LT','label':'L2','id':[3],'virtual':true},{'name':'M','label':'M','id':[4],'virtual':true}]},"
            + "{'name':'PAD2','keys':[{'name':'A','label':'Y','id':[1]},{'name':'B','label':'B','id':[2]},{'name':'LT','label':'LT','id':[3]}]},"
            + "{'name':'MS1','mouse':true,'keys':[{'name':'MOUSE','label':'鼠标','id':[9]},{'name':'G1','label':'G','id':[4,5],'virtual':true}]}]";

    /**
     * Each open replaces this, so pause and stop in a test act on the most recently opened screen,
     * not the first one.
     */
    ActivityController<SettingsActivity> controller;


    /**
     * The flags are static, so one left on would lock the capture and touch range switches in
     * later tests.
     */
    @After
    public void tearDown() {
        FeatureFlags.captureFlag = false;
        FeatureFlags.touchRangeFlag = false;
        AppHarness.reset();
    }

    /**
     * SettingsActivity writes to this same instance, so a value can be checked right after a click
     * without reopening the screen.
     */
    SharedPreferences prefs() {
        return PrefsHolder.getInstance().preferences;
    }

    /** Saves the test configs as the downloaded config.json, reloads them and connects the named devices. */
    void connect(String... names) throws Exception {
        // The parent folder may not exist in a fresh sandbox, hence the mkdirs before writing.
        File file = StorageHelper.getInstance().getFile("config.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), CONFIGS.getBytes(StandardCharsets.UTF_8));
        // Reloading swaps the bundled configs for CONFIGS, so announced names resolve against the
        // test pads and mouse.
        Device.getInstance().configs = GameApplication.loadConfigs(AppHarness.app());
        // Device ids start at 1 and each address ends in the name's index, so up to ten names get
        // distinct addresses. State 2 is the state DeviceTest shows after a completed connect.
        for (int i = 0; i < names.length; i++)
            AppHarness.announce(i + 1, names[i], "AA:BB:CC:DD:EE:0" + i, 2);
    }

    SettingsActivity open() {
        // setup runs create, start and resume, and idling runs what they posted to the main looper
        // before the test reads any view.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        AppHarness.idle();
        return controller.get();
    }

    /** Moves a bar as a finger does: the change reaches the bar's listener as a user change. */
    static void drag(SettingsActivity a, int id, int value) {
        // setProgress would report the change as not from the user. The hidden setProgressInternal
        // is called reflectively with fromUser true and animate false, so the bar's listener
        // stores the value as it does for a drag.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, a.findViewById(id), "setProgressInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    static boolean checked(SettingsActivity a, int id) {
        View v = a.findViewById(id);
        // Switch ids map to SwitchButton and every other id is read as a RadioButton, so any other
        // view type fails with a ClassCastException.
        return v instanceof SwitchButton ? ((SwitchButton) v).isChecked() : ((RadioButton) v).isChecked();
    }

    static int visibility(SettingsActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    int broadcasts(String action) {
        // Counts every matching broadcast since the app started, so callers take a count before
        // acting and compare the difference.
        int n = 0;
        for (Intent i : shadowOf(AppHarness.app()).getBroadcastIntents())
            if (action.equals(i.getAction()))
                n++;
        return n;
    }

    @Test
    public void opensWithStoredValuesAndDeviceRows() throws Exception {
        // Values are stored before open so the activity reads them at creation. 324 is the stored
        // value for which the 5_4 button comes up checked.
        prefs().edit().putBoolean("keep_alive", true).putInt("usb_cast_screen", 324).putInt("touch_time_tolerance", 7).commit();
        SettingsActivity a = open();
        assertEquals("设备设置", ((TextView) a.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(checked(a, R.id.checkbox_keep_alive));
        assertFalse(checked(a, R.id.checkbox_hide_logo));
        // Nothing stored for game time, so the switch shows the default on state.
        assertTrue(checked(a, R.id.checkbox_game_time));
        assertTrue(checked(a, R.id.usb_cast_mode_screen_5_4));
        assertTrue(checked(a, R.id.mouse_mode_app));
        assertTrue(checked(a, R.id.simulator_shape_circle));
        assertEquals(7, ((BubbleSeekBar) a.findViewById(R.id.touch_time_tolerance_seekbar)).getProgress());
        // With nothing stored, the mouse alpha bar starts at 100.
        assertEquals(100, ((BubbleSeekBar) a.findViewById(R.id.mouse_alpha_seekbar)).getProgress());
        // With no device connected, every device-dependent row is hidden. The size row stays
        // visible because the shape defaults to a circle, and the rectangle case hides it instead.
        for (int row : new int[]{R.id.ll_kill_stuck, R.id.ll_mouse_mode, R.id.ll_checkbox_show_simulator, R.id.ll_quickkey,
                R.id.ll_checkbox_game_time, R.id.ll_checkbox_private_mode, R.id.ll_fix_fire_error, R.id.ll_mouse_type,
                R.id.ll_simulator_width_height, R.id.ll_mouse_settings})
            assertEquals(View.GONE, visibility(a, row));
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_simulator_size));
        a.findViewById(R.id.toolbar_back).performClick();
        assertTrue(a.isFinishing());

        // The mouse is connected after the first screen closed, so only the new screen b sees it
        // and shows the mouse rows.
        connect("MS1");
        SettingsActivity b = open();
        for (int row : new int[]{R.id.ll_kill_stuck, R.id.ll_mouse_mode, R.id.ll_checkbox_show_simulator, R.id.ll_mouse_settings})
            assertEquals(View.VISIBLE, visibility(b, row));
        // the mouse row opens the mouse's screen
        b.findViewById(R.id.ll_mouse_settings).performClick();
        Intent started = shadowOf(b).getNextStartedActivity();
        assertEquals(MouseSettingsActivity.class.getName(), started.getComponent().getClassName());
        // connect gives the first name id 1, and the row passes that id to the mouse screen.
        assertEquals(1, started.getIntExtra(MouseSettingsActivity.EXTRA_DEV_ID, -1));
    }

    @Test
    public void quickKeyOffersLabelledKeysAndStoresPick() throws Exception {
        connect("PAD1", "PAD2");
        SettingsActivity a = open();
        Spinner spinner = (Spinner) a.findViewById(R.id.quickkey_spinner);
        // LT stays because PAD2 has it as a real key, while M is only ever simulated and is left
        // out. MS1 is not connected here.
        assertArrayEquals(new String[]{"A", "B", "LT"}, a.keyNames);
        assertEquals(3, spinner.getAdapter().getCount());
        // A key whose label differs per pad shows the labels joined by a slash in connect order.
        // B, labelled alike, shows once. LT shows only PAD2's label, so the simulated key's L2 is
        // not used.
        assertEquals("X/Y", spinner.getAdapter().getItem(0));
        assertEquals("B", spinner.getAdapter().getItem(1));
        assertEquals("LT", spinner.getAdapter().getItem(2));
        // the row is hidden, so only a pick reports a selection
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        // Position 2 is stored as the key's name, not as the index.
        assertEquals("LT", prefs().getString("quick_key_name", null));
        // A fresh screen finds the stored name in its list and selects position 2 again.
        assertEquals(2, ((Spinner) open().findViewById(R.id.quickkey_spinner)).getSelectedItemPosition());
    }

    @Test
    public void switchesStoreAtOnceAndFlagsLockThem() {
        SettingsActivity a = open();
        // Opening may already send these broadcasts, so the counts after clicking are compared
        // with these.
        int keepAlive = broadcasts("com.ixvivel.game.util.action.KEEP_ALIVE_CHANGED");
        int gameTime = broadcasts("com.ixvivel.game.input_client.action.GAME_TIME_CHANGED");
        a.findViewById(R.id.checkbox_keep_alive).performClick();
        a.findViewById(R.id.checkbox_game_time).performClick();
        a.findViewById(R.id.checkbox_show_simulator).performClick();
        // keep_alive goes from its default off to on, and game time from its default on to off.
        assertTrue(prefs().getBoolean("keep_alive", false));
        assertFalse(prefs().getBoolean("show_game_time", true));
        assertEquals(keepAlive + 1, broadcasts("com.ixvivel.game.util.action.KEEP_ALIVE_CHANGED"));
        assertEquals(gameTime + 1, broadcasts("com.ixvivel.game.input_client.action.GAME_TIME_CHANGED"));
        // The switch is stored and also pushed to OverlayManager at once, without waiting for the
        // screen to close.
        assertFalse(prefs().getBoolean("show_simulator", true));
        assertFalse(OverlayManager.getInstance().showSimulator);
        String[] keys = {"kill_stuck", "fix_fire_error", "hide_logo", "private_mode", "capture_screen_by_media_projection",
                "screen_size_as_touch_range"};
        int[] ids = {R.id.checkbox_kill_stuck, R.id.checkbox_fix_fire_error, R.id.checkbox_hide_logo, R.id.checkbox_private_mode,
                R.id.checkbox_capture_screen_by_media_projection, R.id.checkbox_screen_size_as_touch_range};
        // Each of these switches starts off, so one click must store true under its key.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
        }

        // Both values are stored as off before the flags go on, so what b shows comes from the
        // flags alone.
        prefs().edit().putBoolean("capture_screen_by_media_projection", false).putBoolean("screen_size_as_touch_range", false).commit();
        FeatureFlags.captureFlag = true;
        FeatureFlags.touchRangeFlag = true;
        SettingsActivity b = open();
        for (int id : new int[]{R.id.checkbox_capture_screen_by_media_projection, R.id.checkbox_screen_size_as_touch_range}) {
            b.findViewById(id).performClick();
            // With the flags on, each switch ends up checked and disabled, even though its stored
            // value is false.
            assertTrue(checked(b, id));
            assertFalse(b.findViewById(id).isEnabled());
        }
    }

    @Test
    public void simulatorLookIsSavedAndShownAgain() {
        SettingsActivity a = open();
        ((RadioButton) a.findViewById(R.id.simulator_shape_rectangle)).setChecked(true);
        drag(a, R.id.seekbar_simulator_width, 80);
        drag(a, R.id.seekbar_simulator_height, 50);
        drag(a, R.id.simulator_alpha_seekbar, 30);
        // The preview's size is set in dp times density and truncated to int, e.g. 80 at a density
        // of 2 gives 160 px.
        float density = a.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.findViewById(R.id.root_layout).getLayoutParams();
        assertEquals((int) (80 * density), lp.width);
        assertEquals((int) (50 * density), lp.height);
        // Simulator alpha is stored as a float, unlike the ints the other bars store, and is also
        // sent to the overlay at once.
        assertEquals(30f, prefs().getFloat("simulator_alpha", 0), 0);
        assertEquals(30f, OverlayManager.getInstance().simulatorAlpha, 0);

        SettingsActivity b = open();
        assertTrue(checked(b, R.id.simulator_shape_rectangle));
        assertEquals(80, ((BubbleSeekBar) b.findViewById(R.id.seekbar_simulator_width)).getProgress());
        assertEquals(50, ((BubbleSeekBar) b.findViewById(R.id.seekbar_simulator_height)).getProgress());
        // A stored rectangle shows the width and height row and hides the single size row.
        assertEquals(View.VISIBLE, visibility(b, R.id.ll_simulator_width_height));
        assertEquals(View.GONE, visibility(b, R.id.ll_simulator_size));
        lp = (RelativeLayout.LayoutParams) b.findViewById(R.id.root_layout).getLayoutParams();
        assertEquals((int) (50 * density), lp.height);
        // back to a circle: square preview of the same width, height kept for the rectangle
        ((RadioButton) b.findViewById(R.id.simulator_shape_circle)).setChecked(true);
        // The circle preview takes the width for both sides.
        assertEquals(lp.width, lp.height);
        SettingsActivity c = open();
        assertTrue(checked(c, R.id.simulator_shape_circle));
        // The circle's size bar takes the stored width of 80, while the height of 50 stays stored
        // for the rectangle.
        assertEquals(80, ((BubbleSeekBar) c.findViewById(R.id.simulator_size_seekbar)).getProgress());
        assertEquals(50, ((BubbleSeekBar) c.findViewById(R.id.seekbar_simulator_height)).getProgress());
    }

    @Test
    public void barsStoreIntsAndPointerDialogPicks() {
        SettingsActivity a = open();
        drag(a, R.id.touch_tolerance_seekbar, 20);
        drag(a, R.id.touch_time_tolerance_seekbar, 150);
        drag(a, R.id.mouse_alpha_seekbar, 40);
        assertEquals(20, prefs().getInt("touch_tolerance", 0));
        assertEquals(150, prefs().getInt("touch_time_tolerance", 0));
        assertEquals(40, prefs().getInt("mouse_alpha", 0));
        ImageView pointer = (ImageView) a.findViewById(R.id.mouse_pointer);
        // The pointer's alpha is the bar's percentage, so 40 gives 0.4.
        assertEquals(0.4f, pointer.getAlpha(), 0.001);

        a.findViewById(R.id.select_mouse_pointer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListAdapter adapter = dialog.getListView().getAdapter();
        assertEquals(3, adapter.getCount());
        // Row 0 is marked as current because mouse_id defaults to 0.
        assertEquals(View.VISIBLE, adapter.getView(0, null, null).findViewById(R.id.mouse_selected).getVisibility());
        assertEquals(View.INVISIBLE, adapter.getView(2, null, null).findViewById(R.id.mouse_selected).getVisibility());
        assertEquals("圆点", ((TextView) adapter.getView(2, null, null).findViewById(R.id.mouse_name)).getText().toString());
        // A pick stores the row as mouse_id, closes the dialog and shows that pointer's drawable
        // in the preview.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, prefs().getInt("mouse_id", 0));
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.mouse_pointer_dot, shadowOf(pointer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void modesStoreAndGateTheCastControls() {
        SettingsActivity a = open();
        ((RadioButton) a.findViewById(R.id.mouse_mode_hid)).setChecked(true);
        // The mode is stored at once and a newly opened screen shows it checked.
        assertTrue(prefs().getBoolean("hid_mouse_mode", false));
        assertTrue(checked(open(), R.id.mouse_mode_hid));
        a.findViewById(R.id.checkbox_dpad_mode).performClick();
        assertTrue(prefs().getBoolean("dpad_mode", false));

        // The cast switch stays disabled until without-activate mode is on, and the cast screen
        // buttons until cast mode is on too.
        assertFalse(a.findViewById(R.id.checkbox_usb_cast_mode).isEnabled());
        a.findViewById(R.id.checkbox_without_activate_mode).performClick();
        assertTrue(PrefsHolder.getInstance().getWithoutActivate());
        assertTrue(a.findViewById(R.id.checkbox_usb_cast_mode).isEnabled());
        assertFalse(a.findViewById(R.id.usb_cast_mode_screen_4_3).isEnabled());
        a.findViewById(R.id.checkbox_usb_cast_mode).performClick();
        assertTrue(prefs().getBoolean("usb_cast_mode", false));
        assertTrue(a.findViewById(R.id.usb_cast_mode_screen_4_3).isEnabled());
        int[] ids = {R.id.usb_cast_mode_screen_4_3, R.id.usb_cast_mode_screen_5_4, R.id.usb_cast_mode_screen_16_10,
                R.id.usb_cast_mode_screen_16_9};
        // Each cast screen button stores its own int, paired by index with ids.
        int[] values = {259, 324, 1610, 1609};
        for (int i = 0; i < ids.length; i++) {
            ((RadioButton) a.findViewById(ids[i])).setChecked(true);
            assertEquals(values[i], prefs().getInt("usb_cast_screen", 0));
        }
        // turning without-activate off locks the cast controls again, their values kept
        a.findViewById(R.id.checkbox_without_activate_mode).performClick();
        assertFalse(a.findViewById(R.id.checkbox_usb_cast_mode).isEnabled());
        assertFalse(a.findViewById(R.id.usb_cast_mode_screen_16_9).isEnabled());
        assertTrue(prefs().getBoolean("usb_cast_mode", false));
    }

    @Test
    public void leavingGivesOverlayTheMouseAndSendsInWithoutActivateMode() {
        // A started service records the commands sent when the screen closes, and an active
        // commander is set before the screen opens.
        InputService service = AppHarness.startService();
        DeviceCommander.getInstance().active = true;
        SettingsActivity a = open();
        drag(a, R.id.mouse_alpha_seekbar, 55);
        a.findViewById(R.id.select_mouse_pointer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The pointer pick is stored but not yet given to the overlay, which still has id 0.
        assertEquals(0, OverlayManager.getInstance().mouseId);
        // Stopping the screen hands the pointer id and alpha to the overlay and sends RELEASE.
        // APPLY_SETTINGS is not sent while without-activate mode is off.
        controller.pause().stop();
        AppHarness.idle();
        assertEquals(1, OverlayManager.getInstance().mouseId);
        assertEquals(55, OverlayManager.getInstance().mouseAlpha);
        assertEquals(1, service.received("RELEASE").size());
        assertEquals(0, service.received("APPLY_SETTINGS").size());

        // open replaces controller, so the pause and stop below close this new screen. The
        // service's counts add up over both closes, giving 2 RELEASE and 1 APPLY_SETTINGS.
        open().findViewById(R.id.checkbox_without_activate_mode).performClick();
        controller.pause().stop();
        AppHarness.idle();
        assertEquals(2, service.received("RELEASE").size());
        assertEquals(1, service.received("APPLY_SETTINGS").size());
    }

    @Test
    public void unknownStoredValuesFallBack() {
        // Neither value matches any choice on the screen.
        prefs().edit().putInt("usb_cast_screen", 1234).putInt("mouse_id", 99).commit();
        SettingsActivity a = open();
        for (int id : new int[]{R.id.usb_cast_mode_screen_4_3, R.id.usb_cast_mode_screen_5_4, R.id.usb_cast_mode_screen_16_9,
                R.id.usb_cast_mode_screen_16_10})
            assertFalse(checked(a, id));
        // Opening leaves the unknown value stored as it was.
        assertEquals(1234, prefs().getInt("usb_cast_screen", 0));
        // no row of the pointer list is marked for an unknown id
        a.findViewById(R.id.select_mouse_pointer).performClick();
        ListAdapter adapter = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            assertEquals(View.INVISIBLE, adapter.getView(i, null, null).findViewById(R.id.mouse_selected).getVisibility());
    }
}
