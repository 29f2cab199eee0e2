package xyz.renranex.utils;

import java.util.Calendar;

public final class TimeSource {

    private TimeSource() {
    }

    /**
     * Now moved by the given number of calendar months (negative goes back), in epoch
     * milliseconds. The day is clamped to the target month's length (March 31 minus one month is
     * February 28 or 29).
     */
    public static long addMonths(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }
}
