package xyz.renranex.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import xyz.taldelia.R;

/**
 * Dates and time ranges in the device time zone. A range is a long[2] of epoch milliseconds:
 * [0] the first millisecond of its first day, [1] the last millisecond of its last day.
 */
public final class DateUtils {

    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    public static final long dayMillis = DAY_MILLIS;
    public static final long MILLIS_PER_DAY = DAY_MILLIS;

    /**
     * Year of the earliest data the statistics offer.
     */
    private static final int FIRST_YEAR = 2017;

    private DateUtils() {
    }

    // ---- formatting ----

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(long time, String pattern) {
        return format(time, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatTime(long time, String pattern) {
        return format(time, pattern);
    }

    /**
     * A year and month (month 1 to 12) in the app's language, e.g. "2024年3月".
     */
    public static String formatYearMonth(int year, int month, Context context) {
        return context.getString(R.string.year_month_format, year, month);
    }

    // ---- days ----

    /**
     * Midnight at the start of the day of time.
     */
    public static Date toDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    public static Date startOfDay(Date date) {
        return toDayStart(date.getTime());
    }

    public static Date getDayStartTime(long time) {
        return toDayStart(time);
    }

    /**
     * The last millisecond of the day of time.
     */
    public static Date getDayEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        setEndOfDay(calendar);
        return calendar.getTime();
    }

    public static Date endOfDay(Date date) {
        return getDayEndTime(date.getTime());
    }

    /**
     * True when the calendar days of a and b are fewer than days apart; with days 1, when both
     * fall on the same day.
     */
    public static boolean isWithinDays(Date a, Date b, int days) {
        long diff = Math.abs(toDayStart(a.getTime()).getTime() - toDayStart(b.getTime()).getTime());
        // Rounded, so a day shortened or lengthened by a daylight-saving change still counts as one.
        return Math.round((double) diff / DAY_MILLIS) < days;
    }

    // ---- months ----

    /**
     * The calendar month that contains date.
     */
    public static long[] getMonthRange(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(calendar);
        long start = calendar.getTimeInMillis();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        setEndOfDay(calendar);
        return new long[]{start, calendar.getTimeInMillis()};
    }

    /**
     * The day of date.
     */
    public static long[] getTimeRange(Date date) {
        return new long[]{toDayStart(date.getTime()).getTime(), getDayEndTime(date.getTime()).getTime()};
    }

    public static long[] getRange(Date date) {
        return getMonthRange(date);
    }

    public static long[] getTime(Date date) {
        return getMonthRange(date);
    }

    /**
     * This month.
     */
    public static long[] getThisMonthRange() {
        return getMonthRange(new Date());
    }

    /**
     * Last month.
     */
    public static long[] getLastMonthRange() {
        return getMonthRange(new Date(TimeSource.addMonths(-1)));
    }

    /**
     * Days of the current month up to today, today included: the statistics' day series end today.
     */
    public static int currentMonthDays() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days in the month the given number of months before the current one (1 is last month).
     */
    public static int daysOfMonthBefore(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -months);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days in a month (1 to 12) of a year given by its last two digits (24 is 2024).
     */
    public static int daysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year < 100 ? 2000 + year : year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The first day the statistics' pickers offer: January 1 of the first data year.
     */
    public static Date getStartDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(FIRST_YEAR, Calendar.JANUARY, 1);
        return calendar.getTime();
    }

    // ---- recent ranges, ending with today ----

    /**
     * The 30 days ending with the day of date (date's day included).
     */
    public static long[] getRecentRange(Date date) {
        return recentRange(date, Calendar.DAY_OF_MONTH, 30);
    }

    /**
     * The last 30 days, today included.
     */
    public static long[] lastThirtyDaysRange() {
        return recentRange(new Date(), Calendar.DAY_OF_MONTH, 30);
    }

    /**
     * The last six months, today included: from the day after the same date six months ago.
     */
    public static long[] lastSixMonthsRange() {
        return recentRange(new Date(), Calendar.MONTH, 6);
    }

    /**
     * The last year, today included: from the day after the same date a year ago.
     */
    public static long[] lastYearRange() {
        return recentRange(new Date(), Calendar.YEAR, 1);
    }

    public static long[] getLast30Days() {
        return lastThirtyDaysRange();
    }

    public static long[] getLastSixMonths() {
        return lastSixMonthsRange();
    }

    public static long[] getLastYear() {
        return lastYearRange();
    }

    /**
     * From the start of the day after (end's day minus amount fields) to the end of end's day.
     */
    private static long[] recentRange(Date end, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        setEndOfDay(calendar);
        long last = calendar.getTimeInMillis();
        calendar.add(field, -amount);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(calendar);
        return new long[]{calendar.getTimeInMillis(), last};
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }
}
