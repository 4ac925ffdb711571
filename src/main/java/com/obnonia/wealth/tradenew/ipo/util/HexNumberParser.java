/*
 * Converts a decimal string, or a hexadecimal one containing 0x or 0X, to an int, and returns 0
 * for null or empty input.
 */
package com.obnonia.wealth.tradenew.ipo.util;

import android.text.TextUtils;

public class HexNumberParser {

    /**
     * Parse decimal or hex (0x prefix) string into int.
     */
    public static int parse(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        // Everything after the first lowercase x is read as base 16, so "0x1F" gives 31. A non-hex
        // remainder makes parseInt throw NumberFormatException.
        if (value.contains("0x")) {
            String stripped = value.substring(value.indexOf("x") + 1, value.length());
            return Integer.parseInt(stripped, 16);
        }

        if (value.contains("0X")) {
            String stripped = value.substring(value.indexOf("X") + 1, value.length());
            return Integer.parseInt(stripped, 16);
        }

        return Integer.parseInt(value, 10);
    }
}
