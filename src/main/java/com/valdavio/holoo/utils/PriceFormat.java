/*
 * Formats doubles as English-locale numbers with comma grouping and an optional number of fraction
 * digits, reusing one DecimalFormat whose pattern is reapplied on every call.
 */
package com.valdavio.holoo.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PriceFormat {
    private static String numericPattern;
    private static DecimalFormat format;
    static {
        numericPattern = ",###";
    }
    /**
     * Digits = 2 builds ",###.##", so 1234567.891 becomes "1,234,567.89" and trailing zeros are
     * dropped; Digits <= 0 leaves ",###", which rounds half-even, so 1234.5 becomes "1,234".
     */
    private static DecimalFormat GetFormat(int Digits) {
        String pattern = numericPattern;
        if (Digits > 0) {
            pattern = pattern + ".";
            for (int i = 0; i < Digits; i++)
                pattern = pattern + "#";
        }
        if (format == null) {
            format = (DecimalFormat) NumberFormat
                    .getInstance(java.util.Locale.ENGLISH);
        }
        format.applyPattern((pattern));
        return format;
    }

    public static String Format(double val) {
        return GetFormat(0).format(val);
    }

    public static String Format(double val, int Decimal) {
        return GetFormat(Decimal).format(val);
    }
}
