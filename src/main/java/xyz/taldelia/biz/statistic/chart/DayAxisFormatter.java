/*
 * Axis formatter that labels each x index with a day of month, counting back from the current
 * calendar date.
 */
package xyz.taldelia.biz.statistic.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import xyz.renranex.manager.ConfigManager;

/**
 * 以天为单位
 *
 */
public class DayAxisFormatter implements com.github.mikephil.charting.formatter.IAxisValueFormatter {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("d");
    private int rangeDays;

    public DayAxisFormatter(int rangeDays) {
        this.rangeDays = rangeDays;
    }

    @Override
    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
        Calendar calendar = ConfigManager.getInstance().getCalendar();
        // Index value maps to rangeDays - value days before today; e.g. rangeDays 30 and value 28
        // go two days back, and the cast drops any fraction.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - (rangeDays - (int)value));
        return dateFormat.format(calendar.getTime());
    }
}
