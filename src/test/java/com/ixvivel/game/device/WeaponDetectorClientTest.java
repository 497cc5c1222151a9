/*
 * Robolectric tests for WeaponDetectorClient against a local FileServer that serves a weapon
 * folder holding version.json and a resource zip. The client fetches the version info, offers a
 * dialog when the server's version is newer than both the installed and the skipped one, then
 * downloads and unpacks the zip into getResDir. It stores the version in preferences, deletes the
 * download and restarts WeaponDetector on the new folder. setUp clears the client's static
 * instance and WeaponDetector's static fields, so each test gets a fresh client. The client's work
 * finishes off the test thread, so the tests poll with AppHarness.waitFor.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixvivel.detector.WeaponDetector;
import com.ixvivel.game.AppHarness;
import com.ixvivel.game.util.PrefsHolder;
import com.ixvivel.game.util.StorageHelper;
import com.ixvivel.server.FileServer;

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
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeaponDetectorClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    FileServer server;
    SharedPreferences prefs;
    WeaponDetectorClient client;

    @Before
    public void setUp() throws Exception {
        // Creates site/weapon, and the server root is site, so paths in version.json are relative
        // to the server.
        File weapon = tmp.newFolder("site", "weapon");
        // The url is relative, and the client resolves it against the server's base url. The
        // intensity list's order and mixed case matter to the sorting test.
        write(new File(weapon, "version.json"), "{\"version\":3,\"url\":\"weapon/res3.zip\",\"intensities\":[\"Delta\",\"alpha\",\"charlie\",\"bravo\",\"echo\"]}");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(weapon, "res3.zip")))) {
            // Only alpha and Delta get intensity files, so the other three listed intensities
            // count as not downloaded.
            for (String name : new String[]{"model.bin", "intensity/alpha.json", "intensity/Delta.json"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(new byte[3000]);
            }
        }
        server = AppHarness.startServer(new File(tmp.getRoot(), "site"));
        prefs = PrefsHolder.getInstance().preferences;
        // A static instance would carry one test's client into the next, so it is cleared before
        // getInstance builds a new one.
        WeaponDetectorClient.instance = null;
        WeaponDetector.running = false;
        WeaponDetector.resDir = null;
        client = WeaponDetectorClient.getInstance();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    @Test
    public void downloadOffersNewerVersionAndInstallsIt() throws Exception {
        // the launcher starts the client, which offers the server's newer resources
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // The version fetch finishes off the main thread, so the offer is polled for rather than
        // expected at once.
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.getBaseUrl() + "/weapon/res3.zip", client.resVersionInfo.url);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The stored version is the last sign the install finished, so the checks that follow can
        // read the final state.
        assertTrue(AppHarness.waitFor(() -> prefs.getInt("weapon_res_version", 0) == 3));
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog reached 100% and was closed before the toast.
        assertEquals("请稍候… 100%", ((TextView) shadowOf(progress).getView()).getText().toString());
        assertFalse(progress.isShowing());
        assertEquals("武器识别资源已更新", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(client.getResDir(), "intensity/alpha.json").isFile());
        // The download is named after the version, here 3, and is deleted once unpacked.
        assertFalse(StorageHelper.getInstance().getDownloadFile("weapon_res_3.zip").exists());
        // the client restarts on the new resources
        assertTrue(AppHarness.waitFor(() -> WeaponDetector.running));
        assertEquals(client.getResDir().getPath(), WeaponDetector.resDir);
    }

    @Test
    public void skipStoresVersionAndStopsOffers() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertFalse(offer.isShowing());
        // Skipping stores the offered version 3 under its own key and leaves the installed version
        // at 0.
        assertEquals(3, prefs.getInt("skipped_weapon_res_version", 0));
        assertEquals(0, prefs.getInt("weapon_res_version", 0));

        // the skipped version is not offered again; a newer one is
        restartAndWait(activity);
        // No new dialog appeared, so version 3 is not offered again.
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        // Version 4 is above the skipped 3, so it is offered again even with the same zip url.
        write(new File(tmp.getRoot(), "site/weapon/version.json"), "{\"version\":4,\"url\":\"weapon/res3.zip\"}");
        restartAndWait(activity);
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void intensitiesSortFavoritesThenNewThenDownloaded() throws Exception {
        installResources();
        prefs.edit().putStringSet("favorite_intensities", new HashSet<>(List.of("echo", "charlie"))).commit();
        // Uses the setUp version.json, whose intensity list is Delta, alpha, charlie, bravo, echo.
        restartAndWait(null);
        String[] names = client.intensities.stream().map(i -> i.name).toArray(String[]::new);
        // Favorites come first, then those not yet downloaded, then the downloaded ones. Within a
        // group, alpha comes before Delta even though version.json lists Delta first.
        assertArrayEquals(new String[]{"charlie", "echo", "bravo", "alpha", "Delta"}, names);
        // Index 3 is alpha, which has a file, and index 2 is bravo, which has none.
        assertTrue(client.intensities.get(3).downloaded);
        assertFalse(client.intensities.get(2).downloaded);
    }

    @Test
    public void clientStartsDetectorOnInstalledResources() throws Exception {
        // nothing installed: the detector is not started
        restartAndWait(null);
        // With no installed version, a start leaves the detector's folder unset.
        assertNull(WeaponDetector.resDir);

        installResources();
        prefs.edit().putInt("detect_device_id", 2).commit();
        // run is called on the test thread, so the detector state is checked without waiting.
        // detect_device_id becomes the detector's device id.
        new ClientStartRunnable(client).run();
        assertTrue(WeaponDetector.running);
        assertEquals(client.getResDir().getPath(), WeaponDetector.resDir);
        assertEquals(2, WeaponDetector.deviceId);
    }

    @Test
    public void unreachableServerOrFailedDownloadChangesNothing() throws Exception {
        // no server answer: no version, no offer, and a click on download does nothing
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Port 1 on the local host is not served, so the version fetch fails.
        prefs.edit().putString("base_url", "http://127.0.0.1:1").commit();
        restartAndWait(activity);
        assertNull(client.resVersionInfo);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no version info, a click on download starts nothing, and no file is created under
        // the download name for null.
        new DownloadResourceListener(client, activity).onClick(null, 0);
        assertFalse(StorageHelper.getInstance().getDownloadFile(null).exists());

        prefs.edit().putString("base_url", server.getBaseUrl()).commit();
        // The named zip does not exist on the server, so the offered download fails.
        write(new File(tmp.getRoot(), "site/weapon/version.json"), "{\"version\":5,\"url\":\"weapon/missing.zip\"}");
        client.start(activity);
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHarness.waitFor(() -> "✖ 武器识别资源下载失败".equals(ShadowToast.getTextOfLatestToast())));
        // The failed download leaves the installed version at 0 and the detector stopped.
        assertEquals(0, prefs.getInt("weapon_res_version", 0));
        assertFalse(WeaponDetector.running);
    }

    private void installResources() throws Exception {
        // Writes the intensity files straight into the resource folder and stores version 3, as a
        // finished install would leave them.
        write(new File(client.getResDir(), "intensity/alpha.json"), "{}");
        write(new File(client.getResDir(), "intensity/Delta.json"), "{}");
        prefs.edit().putInt("weapon_res_version", 3).commit();
    }

    private void restartAndWait(FragmentActivity activity) throws Exception {
        // Both fields are cleared so a non-null intensities proves this start finished its fetch.
        // A null activity means no offer can be shown.
        client.resVersionInfo = null;
        client.intensities = null;
        client.start(activity);
        assertTrue(AppHarness.waitFor(() -> client.intensities != null));
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
