/*
 * Double.parseDouble trims surrounding whitespace, so " 3.5 " gives 3.5, while "12abc" gives 0.
 */
package com.lormevio.util;

public class NumberUtils {
    /**
     * Parses a decimal number; null or text that is not a number gives 0.
     */
    public static double toDouble(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
