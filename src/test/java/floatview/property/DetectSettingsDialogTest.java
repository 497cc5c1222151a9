/*
 * Exercises the detect-settings dialog that the overlay's settings screen opens. Each test builds
 * its state first: a connected mouse, stored prefs, or DeviceCommander flags. It then calls
 * open(), which clicks the screen's first child and captures both the SettingsDialogListener and
 * the latest AlertDialog. After that it reads seek bars, section visibility and the listener's
 * public fields, which mirror the dialog's controls. The positive button saves, negative cancels
 * and neutral restores defaults; the harness is reset after each test.
 */
package floatview.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.device.CrossHairsView;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.WeaponDetectorClient;
import com.ixvivel.game.util.PrefsHolder;
import com.rawmhub.game.R;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The detect-settings dialog, opened from the floating settings screen's button. */
@RunWith(RobolectricTestRunner.class)
public class DetectSettingsDialogTest {

    /**
     * Package name that stored per-package values are keyed by; open() hands it to the settings
     * screen.
     */
    static final String PKG = "com.game.shooter";

    /**
     * Both fields are set by open(), and bar, shown, field and press all read them, so open() must
     * run first.
     */
    SettingsDialogListener listener;
    AlertDialog dialog;

    @After
    public void tearDown() {
        // Every test writes prefs, device flags or overlay views, so the reset runs after each
        // one, pass or fail.
        AppHarness.reset();
    }

    /**
     * Announces the same device twice, the second call carrying its address and key-info bytes;
     * tests call this before open() so the dialog sees a connected mouse.
     */
    static void connectMouse() {
        AppHarness.announce(0, "SH01 PRO", "AA:BB:CC:DD:EE:01", 1);
        AppHarness.announce(0, "SH01 PRO", "AA:BB:CC:DD:EE:01", 2, "DEV_MAC_ADDRESS", "AA:BB:CC:DD:EE:01",
                "DEV_KEY_INFO", new byte[]{3, 9, 22, 1, 4, (byte) 224, 0, 41, 0});
    }

    /** The overlay shows the settings screen; its button opens the dialog. */
    AlertDialog open(String pkg, int gameType) {
        // Goes through the overlay's settings screen rather than building the dialog directly, so
        // the real wiring is covered; the button is the screen's first child.
        SettingsScreen screen = OverlayManager.getInstance().showSettingsScreen(pkg, gameType);
        View button = screen.view.getChildAt(0);
        // The click listener is the SettingsDialogListener itself, taken before the click so its
        // public fields can be read as the dialog changes them.
        listener = (SettingsDialogListener) shadowOf(button).getOnClickListener();
        button.performClick();
        // Runs pending work so the dialog is showing before getLatestDialog is asked for it.
        AppHarness.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog;
    }

    SeekBar bar(int id) {
        // Each slider is a compound view: the SeekBar sits under slider_bar inside the container
        // with the given id.
        return (SeekBar) dialog.findViewById(id).findViewById(R.id.slider_bar);
    }

    boolean shown(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads a listener field by name through reflection so the id/field tables below can be
     * checked in a loop; getField finds public fields only, and any other name throws.
     */
    Object field(String name) throws Exception {
        return SettingsDialogListener.class.getField(name).get(listener);
    }

    void press(int which) {
        // Clicks one dialog button, then idles so its save, cancel or reset has landed before the
        // next open().
        dialog.getButton(which).performClick();
        AppHarness.idle();
    }

    @Test
    public void opensWithStoredOrDefaultValuesAndHidesSections() {
        connectMouse();
        // Out-of-range values stored for the package and globally.
        ConfigStore store = ConfigStore.getInstance();
        store.setDetectSize(WeaponDetectorClient.getInstance().getDetectDeviceId(), PKG, 30);
        store.setHandMoveFactor(PKG, 120);
        store.setMarkerAdjustFactor(PKG, 10);
        PrefsHolder prefs = PrefsHolder.getInstance();
        prefs.setMouseUpNoMoveTime(PKG, 100);
        // Six resolution slots with only slots 0 and 2 set; slot 0's 1600 is what the first
        // resolution bar shows.
        prefs.setMouseResolutions(PKG, new int[]{1600, 0, 3200, 0, 0, 0});
        // Global values go straight into shared preferences under their keys; commit() writes them
        // synchronously before the dialog reads them.
        prefs.preferences.edit().putFloat("detect_rate", 0.5F).putInt("vibrate_intensity", 0)
                .putFloat("crosshairs_size", 20F).putInt("crosshairs_color", Color.parseColor("#4DAB33")).commit();
        // A floating window that records how the overlay hides and shows it.
        final ArrayList<Integer> seen = new ArrayList<>();
        // This dummy view joins the overlay's view list and records every setVisibility call, so
        // the test can see the overlay hide it (8, GONE) and then show it again (0, VISIBLE).
        OverlayManager.getInstance().views.add(new View(AppHarness.app()) {
            @Override
            public void setVisibility(int visibility) {
                seen.add(visibility);
                super.setVisibility(visibility);
            }
        });

        open(PKG, 1);
        assertTrue(dialog.isShowing());
        assertEquals("[8, 0]", seen.toString());
        // Stored detect_rate 0.5 appears as progress 90; the bar's scale is its own, not the
        // stored number.
        assertEquals(90, bar(R.id.detect_rate_seekbar).getProgress());
        // Mouse type 1 with nothing stored: sensitivity 965, sight figure 95.
        assertEquals(165, bar(R.id.sensitivity_seekbar).getProgress());
        // Bars hold the value minus an offset. Sensitivity 965 shows as 165, 800 lower, which the
        // later 100 → 900 confirms. Sight figure 95 shows as 85, 10 lower.
        assertEquals(85, bar(R.id.sight_figure_sensitivity_seekbar).getProgress());
        // Stored size 30 is out of range, so the default 100 is shown as 50; this bar runs 50
        // below the value (later 20 → 70).
        assertEquals(50, bar(R.id.detect_size_seekbar).getProgress());
        // The stored 120 is out of range and 25 is shown; this bar passes its progress straight
        // through (later 60 → 60).
        assertEquals(25, bar(R.id.hand_move_factor_seekbar).getProgress());
        // The bar runs 250 below the value (later 50 → 300), so progress 250 here stands for a
        // time of 500.
        assertEquals(250, bar(R.id.mouse_up_no_move_time_seekbar).getProgress());
        // The bar runs 50 below the value (later 20 → 70), so 50 stands for 100.
        assertEquals(50, bar(R.id.marker_adjust_factor_seekbar).getProgress());
        assertEquals(9, bar(R.id.vibrate_seekbar).getProgress());
        assertEquals(65, bar(R.id.crosshairs_size_seekbar).getProgress());
        // SH01: CPI 100..26000 in steps of 50, so positions 1..520; 1600 -> 32 (value 32 at 31).
        assertEquals(31, bar(R.id.seekbar_auto_mouse_resolution_1).getProgress());
        // 520 positions give a maximum progress of 519, because progress starts at 0.
        assertEquals(519, bar(R.id.seekbar_auto_mouse_resolution_1).getMax());
        // The stored size 20 is out of range and 8.5 is used. The bar is (size − 2) × 10, so 8.5
        // reads 65 and a later progress of 10 gives 3.0.
        assertEquals(8.5F, listener.crosshairsSize, 0F);
        // The stored 0 is out of range, giving 10; the vibrate bar runs one below the value (9
        // here, later 4 → 5).
        assertEquals(10, listener.vibrateIntensity);
        CrossHairsView crosshairs = (CrossHairsView) dialog.findViewById(R.id.crosshairs);
        assertEquals(Color.parseColor("#4DAB33"), crosshairs.color);
        LinearLayout colors = (LinearLayout) dialog.findViewById(R.id.ll_crosshairs_color);
        // A swatch's first child is its selection mark; only the fourth swatch, matching the
        // stored colour, shows it, and the others are INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) colors.getChildAt(3)).getChildAt(0).getVisibility());
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) colors.getChildAt(0)).getChildAt(0).getVisibility());
        // Default mini info: on, fps, weapon name, sight status, intensity.
        assertTrue(listener.showMiniInfo && listener.showWeaponName && listener.showIntensity);
        assertFalse(listener.showAccessoryName || listener.showFigureStatus);
        // A mouse is connected and type 1 is a mouse shooter: these sections show.
        assertTrue(shown(R.id.ll_auto_mouse_resolution) && shown(R.id.ll_mouse_up_when_no_move)
                && shown(R.id.ll_weapon_detect) && shown(R.id.ll_vibrate) && shown(R.id.ll_game_sensitivity)
                && shown(R.id.ll_show_crosshairs));
        // The input service is not active (no fps/apm); the SH01 config has simulator keys.
        assertFalse(shown(R.id.ll_mini_info_fps) || shown(R.id.ll_mini_info_apm));
        assertTrue(shown(R.id.ll_simulator_quick_pause));
        // Only a fragment of the summary text is pinned, via a substring check.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_detect_shape_summary)).getText().toString().contains("高性能芯片"));
    }

    @Test
    public void hidesSectionsByTypeOrientationAndLocksOnePackage() {
        // Both flags are set before opening because the dialog reads them when it builds its
        // sections; with active true the fps and apm boxes appear.
        DeviceCommander.getInstance().orientation = 1;
        DeviceCommander.getInstance().active = true;
        // Type 8 with no connected mouse hides the mouse-shooter sections and disables the shape
        // and mode2 switches.
        open("com.tencent.tmgp.gnyx", 8);
        // Type 8 with nothing stored: sensitivity 850, sight figure 40; an unknown type gives 892 / 55.
        assertEquals(850, listener.sensitivity);
        assertEquals(40, listener.sightFigureSensitivity);
        assertFalse(shown(R.id.ll_weapon_detect) || shown(R.id.ll_vibrate) || shown(R.id.ll_game_sensitivity)
                || shown(R.id.ll_checkbox_crosshairs_auto) || shown(R.id.ll_mini_info_sight_status)
                || shown(R.id.ll_mini_info_figure_status) || shown(R.id.ll_show_crosshairs)
                || shown(R.id.ll_auto_mouse_resolution) || shown(R.id.ll_mouse_up_when_no_move)
                || shown(R.id.ll_simulator_quick_pause));
        assertTrue(shown(R.id.ll_mini_info_fps) && shown(R.id.ll_mini_info_apm));
        assertFalse(dialog.findViewById(R.id.checkbox_detect_shape).isEnabled());
        assertFalse(dialog.findViewById(R.id.checkbox_detect_mode2).isEnabled());
        // Closes the first dialog before reopening; open() replaces both the listener and dialog
        // fields.
        press(AlertDialog.BUTTON_NEGATIVE);
        // With another package and an unknown type, the fallback values apply and the shape switch
        // is enabled again.
        open(PKG, 77);
        assertEquals(892, listener.sensitivity);
        assertEquals(55, listener.sightFigureSensitivity);
        assertTrue(dialog.findViewById(R.id.checkbox_detect_shape).isEnabled());
    }

    @Test
    public void editsChangeTheListenerFields() throws Exception {
        connectMouse();
        open(PKG, 1);
        // Pairs of switch resource names and listener field names, resolved at run time so the
        // table stays plain strings.
        String[][] switches = {{"checkbox_detect_shape", "detectShape"}, {"checkbox_detect_mode2", "detectMode2"},
                {"checkbox_sight_on_by_long_press", "sightOnByLongPress"}, {"checkbox_auto_weapon_can_auto_click", "autoWeaponAutoClick"},
                {"checkbox_auto_reset_accessory_status", "autoResetAccessory"}, {"checkbox_stop_assist_on_sight_off", "stopAssistOnSightOff"},
                {"checkbox_show_markers", "showMarkers"}, {"checkbox_auto_mouse_resolution", "autoMouseResolution"},
                {"checkbox_mouse_up_when_no_move", "mouseUpWhenNoMove"}, {"checkbox_startup", "startup"},
                {"checkbox_weapon_vibrate", "weaponVibrate"}, {"checkbox_accessory_vibrate", "accessoryVibrate"},
                {"checkbox_show_crosshairs", "showCrosshairs"}, {"checkbox_crosshairs_auto", "crosshairsAuto"},
                {"checkbox_show_mini_info", "showMiniInfo"}, {"mini_info_fixed", "showFixed"},
                {"checkbox_sight_chooser", "sightChooser"}, {"checkbox_simulator_quick_pause", "simulatorQuickPause"},
                {"checkbox_separate_intensity", "separateIntensity"}, {"checkbox_bag_region_mode2", "bagRegionMode2"}};
        Context c = AppHarness.app();
        for (String[] s : switches) {
            // getIdentifier finds the id by resource name in the app's package; a misspelt name
            // yields 0, a null view, and a failure on the next line.
            SwitchButton sw = (SwitchButton) dialog.findViewById(c.getResources().getIdentifier(s[0], "id", c.getPackageName()));
            boolean before = sw.isChecked();
            // Flipping from the current state covers switches that start either on or off; the
            // field must follow at once, with no idle between.
            sw.setChecked(!before);
            assertEquals(s[1], !before, field(s[1]));
        }
        // Each mini-info box sets its own flag (accessory name, figure status, intensity included).
        String[][] boxes = {{"mini_info_fps", "showFps"}, {"mini_info_apm", "showApm"}, {"mini_info_weapon_name", "showWeaponName"},
                {"mini_info_sight_status", "showSightStatus"}, {"mini_info_accessory_name", "showAccessoryName"},
                {"mini_info_figure_status", "showFigureStatus"}, {"mini_info_intensity", "showIntensity"},
                {"mini_info_detector_status", "showDetectorStatus"}, {"mini_info_auto_click_status", "showAutoClickStatus"},
                {"mini_info_bag_region_mode2", "showBagRegionInfo"}};
        for (String[] s : boxes) {
            CheckBox box = (CheckBox) dialog.findViewById(c.getResources().getIdentifier(s[0], "id", c.getPackageName()));
            // Enabled first so every box can be toggled, whatever state the dialog set it up with.
            box.setEnabled(true);
            boolean before = box.isChecked();
            box.performClick();
            assertEquals(s[0], !before, field(s[1]));
        }
        ((CheckBox) dialog.findViewById(R.id.mini_info_cpu_temp)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.mini_info_battery_temp)).setChecked(true);
        // Both temperature boxes are checked, in cpu-then-battery order, yet only showBatteryTemp
        // ends true.
        assertTrue(listener.showBatteryTemp && !listener.showCpuTemp);

        bar(R.id.detect_rate_seekbar).setProgress(30);
        bar(R.id.sensitivity_seekbar).setProgress(100);
        bar(R.id.sight_figure_sensitivity_seekbar).setProgress(40);
        bar(R.id.detect_size_seekbar).setProgress(20);
        bar(R.id.hand_move_factor_seekbar).setProgress(60);
        bar(R.id.mouse_up_no_move_time_seekbar).setProgress(50);
        bar(R.id.sight_on_off_after_fire_seekbar).setProgress(300);
        bar(R.id.marker_adjust_factor_seekbar).setProgress(20);
        bar(R.id.vibrate_seekbar).setProgress(4);
        bar(R.id.sight_chooser_seekbar).setProgress(40);
        bar(R.id.crosshairs_size_seekbar).setProgress(10);
        bar(R.id.crosshairs_x_seekbar).setProgress(80);
        bar(R.id.crosshairs_y_seekbar).setProgress(0);
        bar(R.id.seekbar_auto_mouse_resolution_6).setProgress(31);
        bar(R.id.seekbar_auto_mouse_resolution_8).setProgress(0);
        bar(R.id.seekbar_game_sensitivity_global_user_8).setProgress(250);
        // Each value below follows its bar's offset, e.g. sensitivity 100 + 800 = 900, detect size
        // 20 + 50 = 70, vibrate 4 + 1 = 5.
        assertEquals(4F, listener.detectRate, 1e-6F);
        assertEquals(900, listener.sensitivity);
        assertEquals(50, listener.sightFigureSensitivity);
        assertEquals(70, listener.detectSize);
        assertEquals(60, listener.handMoveFactor);
        // The slider's value label follows the bar and shows the plain number.
        assertEquals("60", ((TextView) dialog.findViewById(R.id.hand_move_factor_seekbar).findViewById(R.id.slider_value)).getText());
        assertEquals(300, listener.mouseUpNoMoveTime);
        assertEquals(300, listener.sightOnOffAfterFireValue);
        assertEquals(70, listener.markerAdjustFactor);
        assertEquals(5, listener.vibrateIntensity);
        assertEquals(40, listener.sightChooserAlpha);
        // Crosshair x and y run 50 below their bars, so 80 → 30 and 0 → −50.
        assertEquals(30, listener.crosshairsX);
        assertEquals(-50, listener.crosshairsY);
        // Bar 6 writes slot 4 as position 31 → 32 × 50 = 1600; bar 8 at position 0 writes slot 5
        // as 0, the "no switch" value.
        assertArrayEquals(new int[]{0, 0, 0, 0, 1600, 0}, listener.mouseResolutions);
        // The user-sensitivity bar with suffix 8 writes index 6 of gameSensitivityUser.
        assertEquals(250, listener.gameSensitivityUser[6]);
        // Lowest CPI position means "leave the resolution as it is".
        assertEquals("不切换", ((TextView) dialog.findViewById(R.id.seekbar_auto_mouse_resolution_8).findViewById(R.id.slider_value)).getText());

        // Arc style, crosshairs on and a click on the sixth swatch must update both the listener
        // and the live CrossHairsView preview.
        CrossHairsView crosshairs = (CrossHairsView) dialog.findViewById(R.id.crosshairs);
        ((RadioButton) dialog.findViewById(R.id.crosshairs_style_arc)).setChecked(true);
        ((SwitchButton) dialog.findViewById(R.id.checkbox_show_crosshairs)).setChecked(true);
        ((LinearLayout) dialog.findViewById(R.id.ll_crosshairs_color)).getChildAt(5).performClick();
        assertEquals(2, listener.crosshairsStyle);
        // Size 3.0 comes from the earlier progress 10: 10 × 0.1 + 2.
        assertEquals(3F, listener.crosshairsSize, 1e-6F);
        assertEquals(Color.parseColor("#438AD8"), listener.crosshairsColor);
        assertEquals(2, crosshairs.style);
        assertEquals(listener.crosshairsColor, crosshairs.color);

        ((SwitchButton) dialog.findViewById(R.id.checkbox_sight_on_off_after_fire)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.game_sensitivity_global_user)).setChecked(true);
        // The global-user radio sets mode 1 and reveals its per-slot sliders.
        assertEquals(1, listener.gameSensitivityMode);
        assertTrue(shown(R.id.ll_game_sensitivity_global_user));
        // The weapons chooser: pick weapons 1 and 5; the "user" radio is checked with it.
        dialog.findViewById(R.id.sight_on_off_after_fire_weapon_user_choose).performClick();
        // The chooser is a second AlertDialog, so getLatestDialog now returns it while the dialog
        // field still holds the settings dialog.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(1);
        shadowOf(chooser).clickOnItem(5);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertArrayEquals(new int[]{1, 5}, listener.sightOnOffWeapons);
        // Choosing weapons adds the 0x0100 bit; picking shotgun afterwards drops it and leaves
        // 0x0001.
        assertEquals(0x0101, listener.sightOnOffAfterFireFlags);
        ((RadioButton) dialog.findViewById(R.id.sight_on_off_after_fire_weapon_shotgun)).setChecked(true);
        assertEquals(0x0001, listener.sightOnOffAfterFireFlags);
    }

    @Test
    public void saveIsShownOnReopenResetRestoresDefaultsCancelKeepsStore() {
        // No mouse is connected here; the saved values are checked through the listener after
        // reopening.
        open(PKG, 1);
        bar(R.id.sensitivity_seekbar).setProgress(100);
        bar(R.id.detect_size_seekbar).setProgress(20);
        bar(R.id.vibrate_seekbar).setProgress(4);
        bar(R.id.crosshairs_x_seekbar).setProgress(80);
        bar(R.id.seekbar_game_sensitivity_global_user_1).setProgress(250);
        ((SwitchButton) dialog.findViewById(R.id.checkbox_detect_shape)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.mini_info_accessory_name)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.mini_info_intensity)).setChecked(false);
        ((RadioButton) dialog.findViewById(R.id.crosshairs_style_line)).setChecked(true);
        // Positive writes the current values to the store; the reopen below reads them back.
        press(AlertDialog.BUTTON_POSITIVE);

        open(PKG, 1);
        // Reopened values match what the bars wrote: 100 → 900, 20 → 70, 4 → 5, 80 → 30.
        assertEquals(900, listener.sensitivity);
        assertEquals(70, listener.detectSize);
        assertEquals(5, listener.vibrateIntensity);
        assertEquals(30, listener.crosshairsX);
        assertEquals(250, listener.gameSensitivityUser[1]);
        assertEquals(1, listener.crosshairsStyle);
        assertTrue(listener.detectShape && listener.showAccessoryName && listener.showMiniInfo);
        assertFalse(listener.showIntensity);
        assertTrue(((RadioButton) dialog.findViewById(R.id.crosshairs_style_line)).isChecked());
        assertEquals(100, bar(R.id.sensitivity_seekbar).getProgress());

        // Cancel leaves the store as saved.
        bar(R.id.sensitivity_seekbar).setProgress(0);
        // Negative dismisses without writing, so the progress 0 set above never reaches the store.
        press(AlertDialog.BUTTON_NEGATIVE);
        open(PKG, 1);
        assertEquals(900, listener.sensitivity);

        // Neutral restores the defaults; the reopened values match the nothing-stored defaults
        // from the first test (965, 100, 10).
        press(AlertDialog.BUTTON_NEUTRAL);
        open(PKG, 1);
        assertEquals(965, listener.sensitivity);
        assertEquals(100, listener.detectSize);
        assertEquals(10, listener.vibrateIntensity);
        assertEquals(0, listener.crosshairsX);
        assertEquals(100, listener.gameSensitivityUser[1]);
        assertEquals(0, listener.crosshairsStyle);
        assertFalse(listener.detectShape || listener.showAccessoryName);
        assertTrue(listener.showIntensity);
    }
}
