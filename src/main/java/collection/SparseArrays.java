/*
 * Stores one row of a two-level SparseArray table under its key and hands back a fresh empty row
 * for the caller to fill next.
 */
package collection;

import android.util.SparseArray;

public final class SparseArrays {

    /**
     * Puts row into table at key and returns a new empty row for the next key.
     */
    public static <T> SparseArray<T> ensure(SparseArray<SparseArray<T>> table, int key, SparseArray<T> row) {
        table.put(key, row);
        return new SparseArray<>();
    }
}
