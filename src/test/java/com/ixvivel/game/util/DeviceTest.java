/*
 * Robolectric tests for the Device singleton, fed through AppHarness.announce with a device id,
 * name, address, state and optional extras. An announcement of SH01 PRO resolves to the SH01
 * config. Its key info is parsed into profile records, and toasts, InputService commands, state
 * broadcasts and stats requests to the harness server follow. Other tests cover downloading,
 * saving and loading the config list, the cooler's light and fan commands, the connect timeout,
 * blocking an address that changes type, and the DeviceConfig lookups. tearDown resets the harness
 * so singletons and preferences start over.
 */
package com.ixvivel.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixvivel.game.device.SettingsActivity;
import android.content.Intent;
import android.os.Looper;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.GameApplication;
import com.ixvivel.game.device.DeviceCommander;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.input.InputService;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Prefix of the extra names on the intents InputService receives.
     */
    static final String EXTRA = "com.ixvivel.input.api.extra.";
    /**
     * The timeout test reuses this address as a cooler and then as a mouse to trigger the blocking
     * rule.
     */
    static final String MOUSE = "AA:BB:CC:DD:EE:01";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    // (the parser shifts the array it gets: give each announcement a copy)
    // a key record (M4 -> Ctrl+Esc) and a macro record (M5: Esc down for 300 ms at 10,20)
    static final byte[] KEY_INFO = {
            3, 9, 22, 1, 4, (byte) 224, 0, 41, 0,
            3, 25, 5, 1, 5, 1, 1, 1, 0, 0, 0, 0, 10, 0, 20, 0, 22, 0, 41, 0, 44, 1, 0, 0, 1};

    /**
     * Counts every state broadcast since the app started, so each check compares totals.
     */
    private int stateBroadcasts() {
        int n = 0;
        for (Intent i : shadowOf(AppHarness.app()).getBroadcastIntents()) {
            if ("com.ixvivel.game.util.device.action.DEV_STATE_CHANGED".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void deviceConnectsChangesAndDisconnects() throws Exception {
        InputService service = AppHarness.startService();
        AppHarness.startServer(tmp.newFolder());
        Device device = Device.getInstance();
        AppHarness.announce(0, "SH01 PRO", MOUSE, 1);
        // State 1 comes first, then 2 with the key info, battery and resolution extras.
        AppHarness.announce(0, "SH01 PRO", MOUSE, 2, "DEV_KEY_INFO", KEY_INFO.clone(), "DEV_BATTERY", 1, "DEV_RESOLUTION", 800);

        Device.DeviceState state = device.states.get(0);
        assertEquals("SH01", state.configName);
        assertEquals(2, state.state);
        assertEquals(800, state.settings.resolution);
        // The key info yields one record for each of the two records it holds.
        assertEquals(2, state.records.size());
        ProfileRecord key = state.records.get(0);
        assertEquals("M4", key.key);
        assertEquals(0, key.slot);
        assertEquals(27, key.code);
        assertEquals("[17,0,27]", key.params);
        ProfileRecord macro = state.records.get(1);
        assertEquals("M5", macro.key);
        assertEquals(2, macro.slot);
        assertEquals("M1", macro.targetKey);
        assertEquals("M1", macro.switchKey);
        assertEquals(1, macro.actions.size());
        assertEquals(27, macro.actions.get(0).step);
        assertEquals(256, macro.actions.get(0).state);
        assertEquals(300, macro.actions.get(0).keepTime);
        assertEquals(20, macro.actions.get(0).y);

        // A battery extra of 1 shows the low-battery toast along with the connect toast.
        assertTrue(ShadowToast.showedToast("SH01 游戏鼠标 已连接"));
        assertTrue(ShadowToast.showedToast("⚠ SH01 游戏鼠标 电量低，请及时充电"));
        assertEquals(1, service.received("CONNECT_DEVICE").size());
        assertEquals(1, service.received("SYNC_DEVICE").size());
        assertEquals(1, service.received("MOUSE_CHANGED").size());
        assertTrue(device.isMouseConnected());
        // One broadcast for state 1 and one for state 2.
        assertEquals(2, stateBroadcasts());
        assertTrue(AppHarness.waitFor(() -> !device.configLoading));
        // The first stats request carries the config name, the url-encoded address and event s.
        assertTrue(AppHarness.server.requests.get(0), AppHarness.server.requests.get(0).matches("GET /stats\\?.*device=SH01&address=AA%3ABB.*&event=s"));

        // the same state again changes nothing; a new resolution is taken and told
        AppHarness.announce(0, "SH01 PRO", MOUSE, 2, "DEV_BATTERY", 1, "DEV_RESOLUTION", 800, "DEV_KEY_INFO", KEY_INFO.clone());
        assertEquals(2, stateBroadcasts());
        AppHarness.announce(0, "SH01 PRO", MOUSE, 2, "DEV_BATTERY", 1, "DEV_RESOLUTION", 1600, "DEV_KEY_INFO", KEY_INFO.clone());
        assertEquals(1600, state.settings.resolution);
        assertEquals(3, stateBroadcasts());

        AppHarness.announce(0, "SH01 PRO", MOUSE, 0);
        assertEquals(0, state.state);
        assertTrue(ShadowToast.showedToast("SH01 游戏鼠标 已断开"));
        assertFalse(device.isMouseConnected());
        assertEquals(2, service.received("MOUSE_CHANGED").size());
        // Disconnecting sends a second stats request, with event u.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.requests.size() == 2));
        assertTrue(AppHarness.server.requests.get(1).endsWith("event=u"));
    }

    @Test
    public void configsAtStartAndDownload() throws Exception {
        Device device = Device.getInstance();
        // The bundled list loaded at start.
        assertEquals(Arrays.asList("SH01", "KB01", "COOLER-X1"), names(device.configs));

        File folder = tmp.newFolder();
        new File(folder, "device").mkdirs();
        String list = "[{\"name\":\"SH02\",\"mouse\":true,\"keys\":[{\"name\":\"M1\",\"label\":\"左键\",\"id\":[1]}]}]";
        Files.write(new File(folder, "device/config.json").toPath(), list.getBytes("UTF-8"));
        AppHarness.startServer(folder);
        // The download finishes off the test thread, so the test waits for downloading to clear.
        GameApplication.downloadConfigs();
        assertTrue(AppHarness.waitFor(() -> !device.downloading));
        assertEquals(Arrays.asList("SH02"), names(device.configs));
        // The body is saved as received, so the next start loads it unchanged.
        assertEquals(list, new String(Files.readAllBytes(StorageHelper.getInstance().getFile("config.json").toPath()), "UTF-8"));
        // The first broadcast since the app started is the config change.
        assertEquals("com.ixvivel.game.util.device.action.DEV_CONFIG_CHANGED", shadowOf(AppHarness.app()).getBroadcastIntents().get(0).getAction());
        // the next start reads the saved list
        assertEquals(Arrays.asList("SH02"), names(GameApplication.loadConfigs(AppHarness.app())));
    }

    @Test
    public void failedDownloadOrBadJsonKeepsConfigs() throws Exception {
        Device device = Device.getInstance();
        Device.DeviceConfig[] before = device.configs;
        File folder = tmp.newFolder();
        AppHarness.startServer(folder);
        // The folder has no device/config.json, so the request fails.
        GameApplication.downloadConfigs();
        assertTrue(AppHarness.waitFor(() -> !device.downloading));
        assertEquals(1, AppHarness.server.requests.size());
        // == checks that the same array was kept, not a copy with the same content.
        assertTrue(device.configs == before);

        new File(folder, "device").mkdirs();
        // A body that is not JSON fails to parse, so the configs are kept and nothing is saved.
        Files.write(new File(folder, "device/config.json").toPath(), "<html>busy</html>".getBytes("UTF-8"));
        GameApplication.downloadConfigs();
        assertTrue(AppHarness.waitFor(() -> !device.downloading));
        assertEquals(2, AppHarness.server.requests.size());
        assertTrue(device.configs == before);
        assertFalse(StorageHelper.getInstance().getFile("config.json").exists());
    }

    @Test
    public void coolerConnectSendsLightAndFan() {
        InputService service = AppHarness.startService();
        // The stored color 0xFFFF0000 arrives split into red 255, green 0 and blue 0, and the fan
        // receives the fixed duty 70.
        PrefsHolder.getInstance().preferences.edit().putInt("cooler_light_mode", 1).putInt("cooler_light_color", 0xFFFF0000)
                .putInt("cooler_fan_mode", 1).putInt("cooler_fan_speed_fixed_duty", 70).commit();
        AppHarness.announce(1, "COOLER-X1", "AA:BB:CC:DD:EE:02", 1);
        AppHarness.announce(1, "COOLER-X1", "AA:BB:CC:DD:EE:02", 2);
        assertEquals(70, service.received("SET_FAN").get(0).getIntExtra(EXTRA + "DEV_FAN_SPEED", -1));
        assertLight(service.received("SET_LIGHT").get(0), 255, 0, 0, 10, 1, 0);
        assertEquals(1, service.received("REFRESH_LIGHT").size());

        // clamped, and not sent again when nothing changed
        Device.LightController ctrl = Device.getInstance().findState(1).lightController;
        // Out-of-range values are clamped: blue 300 becomes 255, brightness -4 becomes 0 and speed
        // 0 becomes 1. The second call then matches the first after clamping and is not sent.
        ctrl.sendLight(1, 10, 20, 300, -4, 0, 1);
        ctrl.sendLight(1, 10, 20, 255, 0, 1, 1);
        // Lets any posted send run before counting, so a second send would be seen.
        AppHarness.idle();
        // One SET_LIGHT from the connect plus one from the first sendLight.
        assertEquals(2, service.received("SET_LIGHT").size());
        assertLight(service.received("SET_LIGHT").get(1), 10, 20, 255, 0, 1, 1);

        // light control off: the cooler's light is reset and the fan stopped
        AppHarness.announce(1, "COOLER-X1", "AA:BB:CC:DD:EE:02", 0);
        PrefsHolder.getInstance().preferences.edit().putBoolean("cooler_light_control", false).commit();
        // Clears earlier commands so the indexes below refer to this reconnect only.
        service.commands.clear();
        AppHarness.announce(1, "COOLER-X1", "AA:BB:CC:DD:EE:02", 2);
        assertLight(service.received("SET_LIGHT").get(0), 0, 0, 0, 10, 1, 0);
        // The raw command carries the same six values in hex, with 0A for brightness 10.
        assertEquals("00 00 00 0A 01 00", service.received("SET_LIGHT_RAW").get(0).getStringExtra(EXTRA + "DATA"));
        assertEquals(0, service.received("SET_FAN").get(0).getIntExtra(EXTRA + "DEV_FAN_SPEED", -1));
    }

    @Test
    public void connectTimeoutAndBlockedAddress() {
        InputService service = AppHarness.startService();
        Device device = Device.getInstance();
        // a device that never finishes connecting is dropped after its config's connect_timeout
        AppHarness.announce(0, "SH01", MOUSE, 1);
        // The device never reaches state 2. It is still in state 1 after 9 seconds and gone after
        // 11, so SH01's timeout lies between them.
        shadowOf(Looper.getMainLooper()).idleFor(9, TimeUnit.SECONDS);
        assertEquals(1, device.getState(0));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, device.getState(0));

        // an address first seen as a cooler that comes back as a mouse is blocked and disconnected
        Robolectric.buildActivity(SettingsActivity.class).setup();
        AppHarness.announce(1, "COOLER-X1", MOUSE, 1);
        AppHarness.announce(1, "COOLER-X1", MOUSE, 2);
        // A first connect as a cooler raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppHarness.announce(1, "COOLER-X1", MOUSE, 0);
        AppHarness.announce(2, "SH01", MOUSE, 1);
        AppHarness.announce(2, "SH01", MOUSE, 2);
        // The same address now comes as a mouse, so a dialog appears and only device id 2 is
        // disconnected.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        List<Intent> disconnects = service.received("DISCONNECT_DEVICE");
        assertEquals(1, disconnects.size());
        assertEquals(2, disconnects.get(0).getIntExtra(EXTRA + "DEV_ID", -1));
    }

    @Test
    public void configQueries() {
        Device device = Device.getInstance();
        Device.DeviceConfig mouse = device.findConfig("SH01");
        Device.DeviceConfig keyboard = device.findConfig("KB01");
        // A combined key's label joins its keys' labels with a plus, and a label can also be
        // looked up by id.
        assertEquals("后退+前进", mouse.getLabel("M4_M5"));
        assertEquals("左键", mouse.getLabel(1));
        assertTrue(mouse.isKeySupported("UP"));
        assertFalse(keyboard.isKeySupported("UP"));
        assertTrue(mouse.isKeySupported("WHEELDOWN"));
        assertFalse(keyboard.isKeySupported("WHEELDOWN"));
        assertTrue(mouse.isKeySupported("M1_M2"));
        assertTrue(mouse.isKeySupported("G1"));
        // G1 alone is supported, but not combined with M1.
        assertFalse(mouse.isKeySupported("M1_G1"));
        // A combined name lists each key's protocol ids in order, and G1 gives its two ids.
        assertEquals(Arrays.asList((byte) 1, (byte) 7), mouse.getProtocolKeyList("M1_WHEELUP"));
        assertEquals(Arrays.asList((byte) 4, (byte) 5), mouse.getProtocolKeyList("G1"));
        assertEquals(Arrays.asList("JOYSTICK", "M3", "M4", "M5"), mouse.getNavigateKeyNames(0));
        assertEquals(Arrays.asList("摇杆", "中键", "后退", "前进"), mouse.getNavigateKeyLabel(0));
        assertTrue(mouse.isNavigate(0, "M4"));
        assertFalse(mouse.isNavigate(0, "M1"));
        // [5, 4] counts as simulated, matching G1's ids in reverse order, but 4 alone does not.
        assertTrue(mouse.isSimulated(Arrays.asList((byte) 5, (byte) 4)));
        assertFalse(mouse.isSimulated(Arrays.asList((byte) 4)));
        assertTrue(mouse.isCombination("G1"));
        assertTrue(device.findConfig("COOLER-X1").isCooler());
        assertFalse(mouse.isCooler());
    }

    private static void assertLight(Intent intent, int r, int g, int b, int brightness, int speed, int mode) {
        String[] names = {"LIGHT_RED", "LIGHT_GREEN", "LIGHT_BLUE", "LIGHT_BRIGHTNESS", "LIGHT_SPEED", "LIGHT_MODE"};
        int[] got = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // A missing extra reads as -1 and fails the array comparison.
            got[i] = intent.getIntExtra(EXTRA + names[i], -1);
        }
        assertArrayEquals(new int[]{r, g, b, brightness, speed, mode}, got);
    }

    /**
     * Collects config names in array order so the lists compare with their order.
     */
    private static List<String> names(Device.DeviceConfig[] configs) {
        String[] names = new String[configs.length];
        for (int i = 0; i < configs.length; i++) {
            names[i] = configs[i].getName();
        }
        return Arrays.asList(names);
    }
}
