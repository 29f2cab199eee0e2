package xyz.renranex.utils;

/**
 * Amount formatting under the names the customer list uses; the work is MoneyFormatter's.
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatAmount(double value, int scale, boolean grouping) {
        return MoneyFormatter.format(value, scale, grouping);
    }

    public static String formatMoney(double value) {
        return MoneyFormatter.format(value);
    }
}
