/*
 * A mutable holder whose fields are filled in by whoever loads or builds it. records starts as an
 * empty list and only grows, and nothing here checks or removes entries.
 */
package property;

import com.ixvivel.game.device.ProfileRecord;

import java.util.ArrayList;

/**
 * A stored key config: its row id in ConfigStore, the game package and its records.
 */
public final class ConfigEntry {

    public String packageName = "";
    public int id;
    public final ArrayList<ProfileRecord> records = new ArrayList<>();

    public final void addRecord(ProfileRecord record) {
        records.add(record);
    }

}
