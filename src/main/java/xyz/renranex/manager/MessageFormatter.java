package xyz.renranex.manager;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.TextFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kp.util.ModelType;

/**
 * Messages written for the log, the clock, the create-time bounds of what the device keeps, and
 * the serial ids of orders made here.
 *
 * <p>Two bounds: records created since the first day of last month are held in memory (the cache
 * bound), records created since the first day of the month six months back are kept in the
 * database and synced (the store bound).
 */
public class MessageFormatter {

    private static final int CACHE_MONTHS = 1;
    private static final int STORE_MONTHS = 6;

    /** One line, for the log. */
    public static String format(MessageOrBuilder message) {
        return message == null ? "null" : TextFormat.shortDebugString(message);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getCacheMinCreateTime() {
        return monthStart(CACHE_MONTHS);
    }

    public static long getStoreMinCreateTime() {
        return monthStart(STORE_MONTHS);
    }

    /** The time as a day stamp yyyyMMdd, the create time of statistics. */
    public static long toDayStamp(long time) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)));
    }

    private static long monthStart(int monthsBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsBack);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "XS", the day, this device's number and the sequence of the day, for a sales order. */
    public String nextOrderSerialId(long orderId) {
        return nextSerialId("XS", ModelType.ORDER);
    }

    /** "CG", the day, this device's number and the sequence of the day, for a stock order. */
    public String nextStockOrderSerialId(long stockOrderId) {
        return nextSerialId("CG", ModelType.STOCKORDER);
    }

    private String nextSerialId(String prefix, ModelType type) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        LocalStore store = DataManager.getInstance().getLocalStore();
        long sequence = store.nextSequence("serial." + type.name() + "." + day);
        return String.format(Locale.US, "%s%s%02d%04d", prefix, day, store.deviceNumber(), sequence);
    }
}
