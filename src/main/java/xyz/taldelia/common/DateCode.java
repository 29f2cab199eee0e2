/*
 * Builds date or month codes as integers, using StatisticManager's day and month formats, either
 * counted from today or given directly. All instances share one static Calendar from
 * ConfigManager. Each factory or plus method sets that calendar's time, adds an offset, formats
 * the result into startDate and sometimes endDate, and records the offset in amount and its field
 * in unit. fromDaysAhead holds the class lock while it uses the shared calendar.
 */
package xyz.taldelia.common;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import xyz.renranex.manager.ConfigManager;

public class DateCode {
    /**
     * Shared by every instance. Each use first overwrites its time, so no value carries over
     * between calls.
     */
    private static Calendar calendar = ConfigManager.getInstance().getCalendar();
    private int startDate;
    private int endDate;
    private long stamp;
    private int count;
    private int unit;
    private int amount;

    private DateCode() {
    }

    public static DateCode fromDaysAhead(int days) {
        synchronized (DateCode.class) {
            DateCode dateCode = new DateCode();
            // The offset is one more than asked: fromDaysAhead(0) gives tomorrow, and
            // fromDaysAhead(2) gives three days ahead.
            dateCode.amount = days + 1;
            dateCode.unit = Calendar.DATE;
            // The time of day is kept here, unlike in plusDays, which strips it before adding.
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, dateCode.amount);
            Date date = calendar.getTime();
            // Only startDate is filled. endDate stays 0 and count and stamp stay unset.
            dateCode.startDate = Integer.parseInt(StatisticManager.dayFormat.format(date));
            return dateCode;
        }
    }

    public static DateCode of(int startDate, int endDate) {
        DateCode dateCode = new DateCode();
        dateCode.startDate = startDate;
        dateCode.endDate = endDate;
        dateCode.unit = Calendar.DATE;
        return dateCode;
    }

    public DateCode setCount(int count) {
        this.count = count;
        return this;
    }

    public DateCode setStamp(long stamp) {
        this.stamp = stamp;
        return this;
    }

    public int getEndDate() {
        return endDate;
    }

    public int getStartDate() {
        return startDate;
    }

    public long getStamp() {
        return stamp;
    }

    public int getCount() {
        return count;
    }

    public int getUnit() {
        return unit;
    }

    public int getAmount() {
        return amount;
    }

    public DateCode plusDays(int days) {
        // Uses the same one-day extra offset as fromDaysAhead. amount and unit are written before
        // the try, so they change even when parsing fails.
        this.amount = days + 1;
        this.unit = Calendar.DATE;
        try {
            // Round-trip through the day format to drop the time of day
            calendar.setTime(StatisticManager.dayFormat.parse(StatisticManager.dayFormat.format(new Date())));
            calendar.add(Calendar.DAY_OF_MONTH, amount);
            Date date = calendar.getTime();
            this.startDate = Integer.parseInt(StatisticManager.dayFormat.format(date));
            // Clears any earlier end so a plusDays result carries only a start.
            this.endDate = 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    public DateCode plusMonths(int months) {
        // A month offset uses the same +1 rule: plusMonths(0) gives next month.
        this.amount = months + 1;
        this.unit = Calendar.MONTH;
        try {
            calendar.setTime(StatisticManager.dayFormat.parse(StatisticManager.dayFormat.format(new Date())));
            calendar.add(Calendar.MONTH, amount);
            Date date = calendar.getTime();
            this.startDate = Integer.parseInt(StatisticManager.monthFormat.format(date));
            // The end is the current month in monthFormat, and the start is the shifted month.
            this.endDate = Integer.parseInt(StatisticManager.monthFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Leaves amount, count and stamp as they were.
     */
    public void setExactMonth(int month) {
        this.startDate = month;
        this.endDate = month;
        this.unit = Calendar.MONTH;
    }
}
