/*
 * Checks KeyCodeTable's key list: its size, the names and fields at fixed positions, and that the
 * two lookups invert each other for every key, with 0 for a value the table lacks.
 */
package com.ixvivel.game.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class KeyCodeTableTest {

    /**
     * getKeys returns a raw ArrayList, so each element is cast to KeyInfo here.
     */
    private static String name(ArrayList keys, int i) {
        return ((KeyCodeTable.KeyInfo) keys.get(i)).name;
    }

    @Test
    public void listsKeysInOrderAndLooksUpBothWays() {
        KeyCodeTable table = KeyCodeTable.getInstance();
        ArrayList keys = table.getKeys();
        assertEquals(132, keys.size());
        assertEquals("NONE", name(keys, 0));
        assertEquals("M1", name(keys, 1));
        assertEquals("M 7", ((KeyCodeTable.KeyInfo) keys.get(7)).label);
        assertEquals("M8", name(keys, 8));
        assertEquals(1024, ((KeyCodeTable.KeyInfo) keys.get(9)).keyCode);
        assertEquals(1027, ((KeyCodeTable.KeyInfo) keys.get(12)).hidUsage);
        assertEquals("NUM1", name(keys, 13));
        assertEquals("NUM0", name(keys, 22));
        assertEquals("A", name(keys, 23));
        assertEquals("F1", name(keys, 49));
        assertEquals("F12", name(keys, 60));
        assertEquals("ESC", name(keys, 61));
        assertEquals("KPD3", name(keys, 101));
        assertEquals("WWWBack", name(keys, 131));

        assertEquals(65, table.getKeyCodeByHidUsage(4));
        assertEquals(256, table.getHidUsageByKeyCode(256));
        // The round trip over all keys also catches clashes: if two keys shared a hidUsage or a
        // keyCode, one lookup would return the other key's value and the assertion would name the
        // key.
        for (Object o : keys) {
            KeyCodeTable.KeyInfo key = (KeyCodeTable.KeyInfo) o;
            assertEquals(key.name, key.keyCode, table.getKeyCodeByHidUsage(key.hidUsage));
            assertEquals(key.name, key.hidUsage, table.getHidUsageByKeyCode(key.keyCode));
        }
        // The assertions show that 9999 is in neither column, so both lookups fall back to 0.
        assertEquals(0, table.getKeyCodeByHidUsage(9999));
        assertEquals(0, table.getHidUsageByKeyCode(9999));
    }
}
