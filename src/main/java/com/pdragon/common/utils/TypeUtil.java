/*
 * A Number converts directly; anything else is parsed from its trimmed text.
 */
package com.pdragon.common.utils;

/**
 * Lenient conversions: a null or unreadable value gives 0 (or "" for text), never an exception.
 */
public class TypeUtil {

    public static double ObjectToDouble(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int ObjectToInt(Object o) {
        if (o instanceof Number) {
            // intValue truncates toward zero: a Double 3.9 gives 3, and a Long past the int range
            // keeps only its low 32 bits.
            return ((Number) o).intValue();
        }
        try {
            // parseInt accepts no decimal point, so the text "3.9" gives 0 while the number 3.9
            // gives 3.
            return o == null ? 0 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String ObjectToString(Object o) {
        return o == null ? "" : String.valueOf(o);
    }
}
