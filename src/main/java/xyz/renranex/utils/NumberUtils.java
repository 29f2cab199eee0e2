package xyz.renranex.utils;

/**
 * Number formatting under the name the Kotlin screens use; the work is MoneyFormatter's.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    public static String format(double value, int scale, boolean grouping) {
        return MoneyFormatter.format(value, scale, grouping);
    }
}
