package com.ixvivel.game.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;

public class KeyCodeTableTest {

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
        assertEquals(4, table.getHidUsageByKeyCode(65));
        assertEquals(256, table.getKeyCodeByHidUsage(256));
        assertEquals(256, table.getHidUsageByKeyCode(256));
        assertEquals(0, table.getKeyCodeByHidUsage(9999));
        assertEquals(0, table.getHidUsageByKeyCode(9999));
    }

    @Test
    public void lookupsInvertEachOtherAndSkipModifiers() {
        KeyCodeTable table = KeyCodeTable.getInstance();
        HashSet<Integer> codes = new HashSet<>(), usages = new HashSet<>();
        for (Object o : table.getKeys()) {
            KeyCodeTable.KeyInfo key = (KeyCodeTable.KeyInfo) o;
            assertEquals(key.name, true, codes.add(key.keyCode) && usages.add(key.hidUsage));
            assertEquals(key.name, key.keyCode, table.getKeyCodeByHidUsage(table.getHidUsageByKeyCode(key.keyCode)));
        }
        // Modifier choices are not searched: Ctrl (17) is unknown, Win (91) finds "左 Win".
        assertEquals(0, table.getHidUsageByKeyCode(17));
        assertEquals(227, table.getHidUsageByKeyCode(91));
        assertEquals(5, table.getModifierKeys().size());
    }
}
