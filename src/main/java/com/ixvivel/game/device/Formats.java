/*
 * Holds static text helpers for the key table. KeyNameFormatter joins a prefix and a number
 * without adding any separator.
 */
package com.ixvivel.game.device;

/**
 * Text formats of the key table.
 */
public final class Formats {

    public static final class KeyNameFormatter {

        /**
         * The prefix followed by the number: ("F", 12) gives "F12", ("M ", 7) gives "M 7".
         */
        public static String format(String prefix, int n) {
            return prefix + n;
        }
    }
}
