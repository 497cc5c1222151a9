/*
 * Exercises JoystickPropertyView, the overlay panel that edits a SimulatorHolder.JoystickProfile.
 * setUp writes a gamepad config to config.json, loads it into Device, starts the service and
 * announces device 3, so the view's key grids come from that config. show() hands the profile to
 * OverlayManager and returns the new view; edits write straight into the profile. Captured keys
 * arrive as HANDLE_ACTION broadcasts carrying a device id and a key id, and they reach the view
 * only while its receiver is registered in joystick mode.
 */
package floatview.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.GameApplication;
import com.ixvivel.game.util.Device;
import com.ixvivel.game.util.FileProviderAuthority;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.SimulatorHolder;
import com.ixvivel.game.util.StorageHelper;
import com.rawmhub.game.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JoystickPropertyViewTest {
    // a gamepad-like device: M1 (double press), A with its colour, H, a wheel key, a simulated key
    // whose associated phone key does not exist (disabled), and the stick itself
    static final String CONFIG = "[{\"name\":\"GP01\",\"mouse\":true,\"keys\":["
            + "{\"name\":\"M1\",\"label\":\"左键\",\"id\":[1]},{\"name\":\"A\",\"label\":\"甲\",\"id\":[3],\"color\":\"#00FF00\"},"
            + "{\"name\":\"H\",\"label\":\"主页\",\"id\":[10]},{\"name\":\"WHEELUP\",\"label\":\"滚轮上\",\"id\":[7]},"
            + "{\"name\":\"G1\",\"label\":\"宏\",\"id\":[11],\"virtual\":true,\"associated\":\"NO_SUCH_KEY\"},"
            + "{\"name\":\"JOYSTICK\",\"label\":\"摇杆\",\"id\":[6]}]}]";
    /**
     * JUnit makes a fresh instance, and so a fresh profile, per test; fields are set before show()
     * because opening replaces out-of-range values.
     */
    SimulatorHolder.JoystickProfile profile = new SimulatorHolder.JoystickProfile();

    @Before
    public void setUp() throws Exception {
        // The config must be on disk before loadConfigs reads it; the result goes to Device so the
        // view can find GP01 by the announced name.
        Files.write(StorageHelper.getInstance().getFile("config.json").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        Device.getInstance().configs = GameApplication.loadConfigs(AppHarness.app());
        AppHarness.startService();
        // Device id 3 is the one press() uses for recognised keys; presses from id 9 are ignored.
        AppHarness.announce(3, "GP01", "usb-3", 2, "DEV_MAC_ADDRESS", "AA:BB:CC:DD:EE:03");
    }

    @After
    public void tearDown() {
        AppHarness.reset();
        // keyMappingEnabled is static and one test turns it off, so it is restored after every
        // test.
        FileProviderAuthority.keyMappingEnabled = true;
    }

    private JoystickPropertyView show() {
        // idle runs pending work before propertyView is read.
        OverlayManager.getInstance().showPropertyView(profile);
        AppHarness.idle();
        return OverlayManager.getInstance().propertyView;
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void press(int devId, int data) {
        // The data extra is a key id from CONFIG: 1 is M1, 3 is A, 7 is WHEELUP and 11 is G1.
        Intent intent = new Intent("com.ixvivel.input.api.action.HANDLE_ACTION");
        intent.putExtra("com.ixvivel.input.api.extra.ACTION_NAME", 23);
        intent.putExtra("com.ixvivel.input.api.extra.DEV_ID", devId);
        intent.putExtra("com.ixvivel.input.api.extra.ACTION_DATA", data);
        // idle lets the receiver run before the next check.
        AppHarness.app().sendBroadcast(intent);
        AppHarness.idle();
    }

    @Test
    public void editJoystick() {
        // Out-of-range values on purpose; the checks after show() give what opening replaced them
        // with.
        profile.radius = 1000;
        profile.value2 = 300;
        profile.value3 = 50;
        profile.value4 = 201;
        profile.value5 = -1;
        profile.blockUp = 251;
        profile.downWait = 10;
        profile.navigateMode = 1;
        JoystickPropertyView v = show();
        // 320 px screen, 60 px ball, 90 px stick icon at density 1
        assertEquals(130, v.maxRadius);
        assertEquals(45, v.minRadius);
        assertEquals(130, profile.radius);
        // value2 300 → 250, value4 201 → 100, value5 −1 → 750 and blockUp 251 → 0, each replaced
        // on open.
        assertEquals(250, profile.value2);
        assertEquals(100, profile.value4);
        assertEquals(750, profile.value5);
        assertEquals(0, profile.blockUp);
        assertEquals("50%", text(v, R.id.value_3));

        // Plus at the maximum radius leaves 130; minus steps by one and the label follows.
        click(v, R.id.btn_plus_1);
        assertEquals(130, profile.radius);
        click(v, R.id.btn_minus_1);
        assertEquals(129, profile.radius);
        assertEquals("129", text(v, R.id.value_1));
        ((SeekBar) v.findViewById(R.id.seekbar_3)).setProgress(70);
        assertEquals(70, profile.value3);
        assertEquals("70%", text(v, R.id.value_3));
        click(v, R.id.btn_minus_down_wait);
        assertEquals(9, profile.downWait);
        click(v, R.id.btn_plus_6);
        assertEquals(1, profile.value6);
        click(v, R.id.change_radius_mode_click);
        assertEquals(1, profile.radiusMode);

        // The mouse-animation row is enabled only in mouse navigate mode (2); wasd (0) disables it
        // again.
        View mouseAni = v.findViewById(R.id.ll_checkbox_navigate_mode_mouse_ani);
        assertFalse(mouseAni.isEnabled());
        click(v, R.id.navigate_mode_mouse);
        assertEquals(2, profile.navigateMode);
        assertTrue(mouseAni.isEnabled());
        mouseAni.performClick();
        // Clicking the enabled row stores the choice in prefs under navigate_mouse_ani.
        assertTrue(PrefsHolder.getInstance().isMouseAniChecked("navigate_mouse_ani"));
        click(v, R.id.navigate_mode_wasd);
        assertEquals(0, profile.navigateMode);
        assertFalse(mouseAni.isEnabled());
    }

    @Test
    public void stopKeysFromFixedKeysAndKeyMapGrid() {
        JoystickPropertyView v = show();
        View grid = v.findViewById(R.id.rl_stopkey_grid);
        click(v, R.id.add_stop_key);
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(v, R.id.ic_a);
        assertEquals("A", profile.stopKey);
        assertEquals("甲", text(v, R.id.value_stop_key));
        // "#00FF00" from CONFIG becomes 0xFF00FF00, with full alpha.
        assertEquals(0xFF00FF00, ((TextView) v.findViewById(R.id.value_stop_key)).getCurrentTextColor());
        assertEquals("删除", text(v, R.id.add_stop_key));
        assertEquals(View.GONE, grid.getVisibility());
        // In its delete state the same button clears stopKey and hides the value.
        click(v, R.id.add_stop_key);
        assertNull(profile.stopKey);
        assertEquals(View.GONE, v.findViewById(R.id.value_stop_key).getVisibility());
        assertEquals("添加", text(v, R.id.add_stop_key));

        // the second add button picks from the key-map grid: no cell for JOYSTICK, wheel and
        // disabled keys greyed out
        click(v, R.id.add_navigate_by_mouse_stop_key);
        ViewGroup cells = v.findViewById(R.id.rl_keymouse_key_grid);
        // Five cells for six keys: JOYSTICK gets none, and WHEELUP and G1 (whose associated key is
        // missing) are present but disabled.
        assertEquals(5, cells.getChildCount());
        View m1 = null;
        for (int i = 0; i < cells.getChildCount(); i++) {
            TextView cell = (TextView) cells.getChildAt(i);
            // Each cell carries its key name as a hint, which is used here to find M1.
            String key = cell.getHint().toString();
            assertEquals(!key.equals("WHEELUP") && !key.equals("G1"), cell.isEnabled());
            if (key.equals("M1")) {
                m1 = cell;
            }
        }
        m1.performClick();
        assertEquals("M1", profile.navigateStopKey);
        // Picking a navigate stop key leaves stopKey untouched.
        assertNull(profile.stopKey);
        assertEquals("左键", text(v, R.id.value_navigate_by_mouse_stop_key));

        // H without the simulator shows the logo
        PrefsHolder.getInstance().preferences.edit().putBoolean("show_simulator", false).commit();
        click(v, R.id.add_stop_key);
        click(v, R.id.ic_h);
        assertEquals("H", profile.stopKey);
        assertEquals(View.VISIBLE, v.findViewById(R.id.value_stop_key_icon).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.value_stop_key).getVisibility());
    }

    @Test
    public void capturedKeysInJoystickMode() {
        // joystick_mode makes the view register its receiver, so device presses reach the capture
        // grid.
        PrefsHolder.getInstance().preferences.edit().putBoolean("joystick_mode", true).commit();
        JoystickPropertyView v = show();
        assertTrue(v.receiverRegistered);
        View grid2 = v.findViewById(R.id.rl_stopkey_grid2);
        click(v, R.id.add_navigate_by_mouse_stop_key);
        assertEquals(View.VISIBLE, grid2.getVisibility());

        // M1 needs two presses close together: the first only starts the wait, the second sets
        // pendingKey.
        press(3, 1);
        assertNull(v.pendingKey);
        press(3, 1);
        assertEquals("M1", v.pendingKey);
        assertEquals("左键", text(grid2, R.id.tv_key));
        press(9, 3);
        assertEquals("M1", v.pendingKey);
        // The wheel key and the disabled key clear pendingKey and show a hint instead.
        press(3, 7);
        assertNull(v.pendingKey);
        assertEquals(v.getContext().getString(R.string.wheel_disable), text(grid2, R.id.tv_hint));
        press(3, 11);
        assertNull(v.pendingKey);
        assertEquals(v.getContext().getString(R.string.navigatekey_disable), text(grid2, R.id.tv_hint));
        // a second M1 press after 200 ms only restarts the wait; another key in between resets it
        press(3, 1);
        // Moving lastM1PressTime back 250 ms stands in for the wait without sleeping.
        v.lastM1PressTime -= 250;
        press(3, 1);
        assertNull(v.pendingKey);
        // A single press of A is taken at once; the following lone M1 press does not replace it,
        // and the hint is cleared.
        press(3, 3);
        press(3, 1);
        assertEquals("A", v.pendingKey);
        assertEquals("", text(grid2, R.id.tv_hint));

        // OK in the capture grid commits pendingKey as navigateStopKey and closes the grid.
        click(grid2, R.id.tv_ok);
        assertEquals("A", profile.navigateStopKey);
        assertNull(profile.stopKey);
        assertEquals(View.GONE, grid2.getVisibility());
        assertEquals("甲", text(v, R.id.value_navigate_by_mouse_stop_key));
    }

    @Test
    public void okKeepsProfileCancelClearsIt() {
        PrefsHolder.getInstance().preferences.edit().putBoolean("joystick_mode", true).commit();
        JoystickPropertyView v = show();
        // OK removes the view, unregisters its receiver, keeps the profile in SimulatorHolder and
        // broadcasts the result action.
        click(v, R.id.tv_ok);
        AppHarness.idle();
        assertNull(OverlayManager.getInstance().propertyView);
        assertFalse(v.isAttachedToWindow());
        assertFalse(v.receiverRegistered);
        assertSame(profile, SimulatorHolder.getInstance().profile);
        boolean sent = false;
        // The result action is searched for among all broadcast intents rather than taken from a
        // fixed position.
        for (Intent intent : shadowOf(AppHarness.app()).getBroadcastIntents()) {
            sent |= "com.ixvivel.game.floatview.FloatViewPropertyJoystick.result".equals(intent.getAction());
        }
        assertTrue(sent);

        v = show();
        // Cancel removes the view as well but clears SimulatorHolder's profile.
        click(v, R.id.tv_cancel);
        AppHarness.idle();
        assertNull(OverlayManager.getInstance().propertyView);
        assertFalse(v.isAttachedToWindow());
        assertNull(SimulatorHolder.getInstance().profile);
    }

    @Test
    public void withoutKeyMouseMappingOnlyFixedKeys() {
        // With key mapping off, the step and mode rows hide and the key-map grid is empty, so only
        // the fixed grid can set a stop key.
        FileProviderAuthority.keyMappingEnabled = false;
        PrefsHolder.getInstance().preferences.edit().putBoolean("joystick_mode", true).commit();
        profile.navigateMode = 2;
        JoystickPropertyView v = show();
        assertEquals(View.GONE, v.findViewById(R.id.layout_nav_steps).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.navigate_mode).getVisibility());
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.rl_keymouse_key_grid)).getChildCount());
        click(v, R.id.add_stop_key);
        // a device key press does not reach the fixed-key picker
        press(3, 3);
        click(v, R.id.ic_lb);
        assertEquals("LB", profile.stopKey);
        // navigateMode keeps the 2 set before opening even though its row is hidden.
        assertEquals(2, profile.navigateMode);
    }
}
