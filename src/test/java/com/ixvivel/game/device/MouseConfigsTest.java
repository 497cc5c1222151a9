package com.ixvivel.game.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.game.AppHarness;
import com.ixvivel.game.util.PrefsHolder;
import com.rawmhub.game.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import floatview.property.ConfigStore;
import property.ConfigEntry;

/** The configs dialog against the server stand-in (test data under resources/server). */
@RunWith(RobolectricTestRunner.class)
public class MouseConfigsTest {
    MouseSettingsActivity a;
    AlertDialog configs;

    @Before
    public void open() throws Exception {
        AppHarness.startService();
        // The server starts before the activity, so the base URL is already set when the dialog
        // first loads its list.
        AppHarness.startServer(new File(getClass().getResource("/server").toURI()));
        AppHarness.announce(0, "SH01", "AA:BB:CC:DD:EE:07", 2);
        Intent intent = new Intent(AppHarness.app(), MouseSettingsActivity.class).putExtra(MouseSettingsActivity.EXTRA_DEV_ID, 0);
        // visible() attaches the window so that views are laid out and the touch events in pull()
        // reach the refresh layout.
        a = Robolectric.buildActivity(MouseSettingsActivity.class, intent).setup().visible().get();
        a.findViewById(R.id.mouse_shared_configs).performClick();
        // The dialog is picked up as soon as it opens, and its first load may still be running,
        // which is why every test begins with loaded().
        configs = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        AppHarness.reset();
    }

    RecyclerView.Adapter<?> adapter() {
        return ((RecyclerView) configs.findViewById(R.id.config_list)).getAdapter();
    }

    View empty() {
        return configs.findViewById(R.id.config_empty);
    }

    void loaded(int count) throws InterruptedException {
        // A refresh is over once the layout's state is back to None, and only then is the adapter
        // count read.
        assertTrue(AppHarness.waitFor(() -> ((SmartRefreshLayout) configs.findViewById(R.id.config_refresh)).getState()
                == refreshstatus.RefreshStatus.None));
        assertEquals(count, adapter().getItemCount());
    }

    /** Pulls the list down past the threshold and lets go. */
    void pull() {
        View layout = configs.findViewById(R.id.config_refresh);
        // All events share one timestamp because only their y positions matter to the pull.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A small move first starts the drag, then the jump to y 800 pulls far past the threshold
        // before the release.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 30, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
    }

    /** Clicks a row's button (import or delete), then the confirmation's positive button. */
    void confirm(int position, int button) {
        // idle() first lets the list bind its rows, because findViewHolderForAdapterPosition gives
        // null for a row that is not laid out.
        AppHarness.idle();
        RecyclerView list = (RecyclerView) configs.findViewById(R.id.config_list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
    }

    ArrayList<String> stored() {
        ArrayList<String> names = new ArrayList<>();
        // Reads the names straight from ConfigStore, in the order it returns them, for the device
        // name and package the dialog uses.
        for (Pair<Integer, String> p : ConfigStore.getInstance().getConfigs("SH01", "pc-rawmhub.game")) {
            names.add(p.second);
        }
        return names;
    }

    @Test
    public void refreshListsThisDevicesConfigsKeepsThemWhenTheServerFailsAndShowsTheEmptyView() throws Exception {
        // The server data lists four configs for this device.
        loaded(4);
        assertEquals(View.GONE, empty().getVisibility());
        // a server that fails leaves the list as it was
        PrefsHolder.getInstance().preferences.edit().putString("base_url", AppHarness.server.getBaseUrl() + "/missing").commit();
        pull();
        assertEquals(View.GONE, empty().getVisibility());
        // Four rows after the failed refresh show the list was kept as it was.
        loaded(4);
        // The request log proves the refresh really asked the broken URL instead of being skipped.
        assertTrue(AppHarness.server.requests.contains("GET /missing/configs/pc-rawmhub.game.json"));
        // no configs for this device: the empty view shows
        PrefsHolder.getInstance().preferences.edit().putString("base_url", AppHarness.server.getBaseUrl()).commit();
        // Renaming the device makes the next refresh ask for a device the server data has no
        // configs for.
        a.deviceName = "NONE";
        pull();
        loaded(0);
        assertEquals(View.VISIBLE, empty().getVisibility());
    }

    @Test
    public void importStoresTheConfigAndSelectsIt() throws Exception {
        loaded(4);
        confirm(0, R.id.config_import);
        // Importing row 0 stores exactly one config, named Game.
        assertEquals(List.of("Game"), stored());
        ConfigEntry entry = a.currentConfig;
        // The first record binds M1 to 4, read from that row's server data.
        assertEquals("M1", entry.records.get(0).key);
        assertEquals(4, entry.records.get(0).value);
        assertEquals("Game", a.selectedConfigPair.second);
        // the imported bindings are the ones edited and applied
        assertEquals(4, a.profiles.get(0).value);
        // After the import the spinner offers two entries.
        assertEquals(2, a.profileSpinner.getAdapter().getCount());
        assertEquals(a.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // A successful import also closes the configs dialog.
        assertFalse(configs.isShowing());
    }

    @Test
    public void importNamesLocksAndFailures() throws Exception {
        loaded(4);
        confirm(0, R.id.config_import);
        // Importing row 0 twice stores Game and then Game-1, a numbered name for the clash.
        confirm(0, R.id.config_import);
        // "Game-2" beside "Game" and "Game-1" is saved as "Game-3"
        confirm(1, R.id.config_import);
        assertEquals(List.of("Game", "Game-1", "Game-3"), stored());
        // Row 1 is locked, so after storing it the screen shows a dialog with the locked warning
        // as its message.
        AlertDialog locked = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.config_locked_warning), shadowOf(locked).getMessage().toString());

        // locked and bound to a device that isn't connected: only the warning, nothing stored
        confirm(2, R.id.config_import);
        AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.apply_with_bound_address_warning), shadowOf(warning).getTitle().toString());
        // The warning's negative button text carries the accent colour.
        assertEquals(a.getResources().getColor(R.color.colorAccent),
                warning.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        // The store still holds three names, so row 2 added none.
        assertEquals(3, stored().size());

        // unparsable data
        confirm(3, R.id.config_import);
        // Only the end of the toast is checked, so a prefix such as the error symbol is allowed.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(a.getString(R.string.save_fail)));
        assertEquals(3, stored().size());
    }

    @Test
    public void deleteRemovesTheConfigAndTellsTheServer() throws Exception {
        loaded(4);
        // Deletes row 3, the config named Broken, and confirms.
        confirm(3, R.id.config_delete);
        assertEquals(3, adapter().getItemCount());
        assertEquals(View.GONE, empty().getVisibility());
        // The toast text includes the deleted config's name.
        assertEquals("已删除配置“Broken”", ShadowToast.getTextOfLatestToast());
        // The server call runs in the background, so waitFor polls the recorded POSTs until the
        // delete path shows up.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.posted.containsKey("/configs/delete")));
        // The posted body is JSON that carries the deleted config's name.
        assertTrue(AppHarness.server.posted.get("/configs/delete").get(0).contains("\"name\":\"Broken\""));
        // Deleting row 0 three times removes the remaining rows.
        for (int i = 0; i < 3; i++) {
            confirm(0, R.id.config_delete);
        }
        // With no rows left, the empty view shows again.
        assertEquals(View.VISIBLE, empty().getVisibility());
    }
}
