package floatview.property;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.game.device.ProfileRecord;
import com.ixvivel.game.util.PrefsHolder;

import java.util.ArrayList;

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
}
