package xyz.renranex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts and quantities as shown: rounded half up to a number of decimals and written with that
 * many decimals ("12.50"), optionally with thousands commas ("1,234.50"). A value that rounds to
 * zero is written "0" without sign or decimals, so callers can test for "0". Commas never reach
 * stored text: callers that parse the result back strip them (NumberParser does).
 */
public final class MoneyFormatter {

    /**
     * Decimals of the one-argument form.
     */
    private static final int DEFAULT_SCALE = 2;

    private MoneyFormatter() {
    }

    /**
     * Two decimals with thousands commas.
     */
    public static String format(double value) {
        return format(value, DEFAULT_SCALE, true);
    }

    /**
     * scale decimals with thousands commas.
     */
    public static String format(double value, int scale) {
        return format(value, scale, true);
    }

    /**
     * scale decimals (a negative scale counts as 0); grouping adds thousands commas. NaN and
     * infinities are written "0".
     */
    public static String format(double value, int scale, boolean grouping) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "0";
        }
        int digits = Math.max(scale, 0);
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP);
        if (rounded.signum() == 0) {
            return "0";
        }
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(rounded);
    }

    /**
     * Same as format(value, scale).
     */
    public static String formatWithPrecision(double value, int scale) {
        return format(value, scale);
    }

    /**
     * Same as format(value, scale, grouping).
     */
    public static String formatMoney(double value, int scale, boolean grouping) {
        return format(value, scale, grouping);
    }

    /**
     * The text, or "" for null.
     */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }

    /**
     * The text, or "" for null.
     */
    public static String orEmpty(String text) {
        return formatText(text);
    }
}
