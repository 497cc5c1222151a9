package floatview.property;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.game.util.PrefsHolder;

import java.util.ArrayList;

import property.ConfigEntry;

/**
 * The app's SQLite store: key configs per device (config name) and game package, their record
 * lists (JSON), and display names per device address.
 */
public final class ConfigStore extends SQLiteOpenHelper {
    public static ConfigStore instance;

    public ConfigStore(Context context) {
        super(context, "config.db", null, 1);
    }

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(PrefsHolder.getInstance().context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE configs (_id INTEGER PRIMARY KEY AUTOINCREMENT, device TEXT, package TEXT, name TEXT, locked INTEGER, bound_address TEXT, icon TEXT)");
        db.execSQL("CREATE TABLE entries (config_id INTEGER PRIMARY KEY, package TEXT, data TEXT)");
        db.execSQL("CREATE TABLE display_names (address TEXT PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE package_values (package TEXT, name TEXT, value INTEGER, PRIMARY KEY (package, name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final String getDisplayName(String address) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name FROM display_names WHERE address = ?", new String[]{String.valueOf(address)})) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** The records of the newest config stored for the device and package; null when none. */
    public final ArrayList<ProfileRecord> getRecords(String device, String packageName) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT e.data FROM configs c JOIN entries e ON e.config_id = c._id"
                + " WHERE c.device = ? AND c.package = ? ORDER BY c._id DESC LIMIT 1", new String[]{String.valueOf(device), packageName})) {
            if (!c.moveToFirst() || c.getString(0) == null) {
                return null;
            }
            return new Gson().fromJson(c.getString(0), new TypeToken<ArrayList<ProfileRecord>>() {}.getType());
        }
    }

    /** The stored configs of the device and package as (id, name), oldest first. */
    public final ArrayList<Pair<Integer, String>> getConfigs(String device, String packageName) {
        ArrayList<Pair<Integer, String>> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name FROM configs WHERE device = ? AND package = ? ORDER BY _id",
                new String[]{String.valueOf(device), String.valueOf(packageName)})) {
            while (c.moveToNext()) {
                list.add(new Pair<>(c.getInt(0), c.getString(1)));
            }
        }
        return list;
    }

    /** The config's entry with its records; null when it has none. */
    public final ConfigEntry getConfig(int id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT package, data FROM entries WHERE config_id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst() || c.getString(1) == null) {
                return null;
            }
            ConfigEntry entry = new ConfigEntry();
            entry.id = id;
            entry.packageName = c.getString(0);
            ArrayList<ProfileRecord> records = new Gson().fromJson(c.getString(1), new TypeToken<ArrayList<ProfileRecord>>() {}.getType());
            if (records != null) {
                entry.records.addAll(records);
            }
            return entry;
        }
    }

    /** Stores the entry's records for its config, replacing what was stored before. */
    public final void addEntry(ConfigEntry entry) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO entries (config_id, package, data) VALUES (?, ?, ?)",
                new Object[]{entry.id, entry.packageName, new Gson().toJson(entry.records)});
    }

    // ---- per-package detection values; a value never stored reads as its default ----

    /** Mini-info on (0x200) with fps (64), weapon name (2), sight status (4) and intensity (16). */
    public static final int DEFAULT_MINI_INFO_FLAGS = 0x200 | 64 | 2 | 4 | 16;

    public final int getPackageValue(String pkg, String name, int def) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT value FROM package_values WHERE package = ? AND name = ?", new String[]{String.valueOf(pkg), name})) {
            return c.moveToFirst() ? c.getInt(0) : def;
        }
    }

    public final void setPackageValue(String pkg, String name, int value) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO package_values (package, name, value) VALUES (?, ?, ?)", new Object[]{String.valueOf(pkg), name, value});
    }

    /** Drops every stored value of the package, so the defaults apply again. */
    public final void resetPackage(String pkg) {
        getWritableDatabase().execSQL("DELETE FROM package_values WHERE package = ?", new Object[]{String.valueOf(pkg)});
    }

    /** 0 means nothing stored: the dialog then picks a per-type default. */
    public final int getSensitivity(String pkg) { return getPackageValue(pkg, "sensitivity", 0); }
    public final void setSensitivity(String pkg, int v) { setPackageValue(pkg, "sensitivity", v); }
    public final int getSightFigureSensitivity(String pkg) { return getPackageValue(pkg, "sight_figure_sensitivity", 0); }
    public final void setSightFigureSensitivity(String pkg, int v) { setPackageValue(pkg, "sight_figure_sensitivity", v); }
    public final int getDetectSize(int detectDeviceId, String pkg) { return getPackageValue(pkg, "detect_size_" + detectDeviceId, 100); }
    public final void setDetectSize(int detectDeviceId, String pkg, int v) { setPackageValue(pkg, "detect_size_" + detectDeviceId, v); }
    public final int getHandMoveFactor(String pkg) { return getPackageValue(pkg, "hand_move_factor", 25); }
    public final void setHandMoveFactor(String pkg, int v) { setPackageValue(pkg, "hand_move_factor", v); }
    public final int getMarkerAdjustFactor(String pkg) { return getPackageValue(pkg, "marker_adjust_factor", 100); }
    public final void setMarkerAdjustFactor(String pkg, int v) { setPackageValue(pkg, "marker_adjust_factor", v); }
    public final int getMiniInfoFlags(String pkg) { return getPackageValue(pkg, "mini_info_flags", DEFAULT_MINI_INFO_FLAGS); }
    public final void setMiniInfoFlags(String pkg, int v) { setPackageValue(pkg, "mini_info_flags", v); }
}
