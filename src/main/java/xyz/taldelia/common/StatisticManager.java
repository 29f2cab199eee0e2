/*
 * Keeps statistics from the DataManager's statistic loader in memory for display and answers
 * value, ranking and series queries from them. Statistics are grouped by the item id parsed from
 * their logVar, into three maps chosen by which id list holds their log id. loadStatistics fetches
 * a date range for one query. loadAllStatistics, run on each loader update event, fetches the
 * current month; both results feed putIntoGroups. Values come from per-month daily sum lists,
 * summed over whole months, day ranges or the tail of a three-month daily series. getTopItems
 * ranks groups and names them from products, customers or staff.
 */
package xyz.taldelia.common;

import io.grpc.Status;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.product.Product;
import kp.statistic.Statistic;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.ProductFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;

import com.log.util.LogUtil;

/**
 * 统计结果管理 单例类
 */
public class StatisticManager {
    /**
     * Log ids are split across three lists. getTypeIndex maps a log id to 0, 1 or 2 by the list
     * that holds it, and that index picks both the map in groupsByType and the kind of name lookup
     * in getTopItems.
     */
    private static List<Integer> productIds = Arrays.asList(100000003, 100000004, 100000005);
    private static List<Integer> customerIds = Arrays.asList(100000016, 100000011, 100000012, 100000013);
    private static List<Integer> staffIds = Arrays.asList(100000017, 100000002, 100000010, 100000007);
    /**
     * Month keys keep 00 as their day digits, so a month key sorts below every day stamp of that
     * month. buildSeries and validSums compare createTime against keys in this form.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM00");
    public static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Orders statistics by ascending createTime. sumRange breaks at the first month after its
     * range, so its input must be in this order.
     */
    private static final Comparator<Statistic> createTimeComparator = new Comparator<Statistic>() {
        @Override
        public int compare(Statistic o1, Statistic o2) {
            return o1.getCreateTime() > o2.getCreateTime() ? 1 : (o1.getCreateTime() < o2.getCreateTime() ? -1 : 0);
        }
    };
    private DateCode query;
    private List<Statistic> statistics;
    /**
     * Holds three maps, indexed by getTypeIndex, each from an item id (the parsed logVar) to that
     * item's group. Indexes 0 to 2 are read directly, so all three must exist.
     */
    private List<Map<Long, StatisticGroup>> groupsByType;
    private static StatisticManager instance;
    private xyz.renranex.manager.StatisticManager loader;
    private ProductManager productService;
    private CorporationManager partnerService;
    /**
     * currentMonth is taken once, at construction, and never updated. today is taken again on each
     * full load.
     */
    private int currentMonth;
    private int startMonth;
    private int today;
    private Date now = new Date();

    /**
     * 私有构造函数
     */
    private StatisticManager() {
        statistics = new ArrayList<>();
        groupsByType = new ArrayList<>();
        groupsByType.add(new HashMap<Long, StatisticGroup>());
        groupsByType.add(new HashMap<Long, StatisticGroup>());
        groupsByType.add(new HashMap<Long, StatisticGroup>());
        loader = DataManager.getInstance().getStatisticManager();
        productService = DataManager.getInstance().getProductManager();
        partnerService = DataManager.getInstance().getCorporationManager();
        currentMonth = Integer.parseInt(monthFormat.format(now));
        today = Integer.parseInt(dayFormat.format(now));
        // Registering here makes onStatisticUpdate receive loader updates until release
        // unregisters this instance.
        EventBus.getDefault().register(this);
    }

    public static StatisticManager getInstance() {
        if (instance == null) {
            synchronized (StatisticManager.class) {
                if (instance == null) {
                    instance = new StatisticManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reloads and regroups on the DataManager background thread, then posts StatisticsChangedEvent
     * so that views read the new values.
     */
    @Subscribe
    public void onStatisticUpdate(xyz.renranex.manager.StatisticManager.ManagerUpdateEvent event) {
        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                refresh();
                EventBus.getDefault().post(new StatisticsChangedEvent());
            }
        });
    }

    /**
     * Regroups the statistics of the last loadStatistics query into the map for its type. Before
     * any query has been made, only the full load runs.
     */
    private void refresh() {
        loadAllStatistics();
        if (query != null) {
            putIntoGroups(statistics, groupsByType.get(getTypeIndex(query.getCount())));
        }
    }

    /**
     * 从DataManager获取统计数据
     */
    public void loadStatistics(final DateCode query, final FetchCallback<Boolean> callback) {
        // A range starting at or after today's day stamp has nothing to fetch, so it reports
        // success at once and leaves the stored query unchanged.
        if (query.getStartDate() >= MessageFormatter.toDayStamp(MessageFormatter.now())) {
            callback.onSuccess(true);
            return;
        }
        // Stored before the request so that the completion callback and refresh group into the map
        // for this query's type.
        this.query = query;
        long endMs = Math.min(query.getEndDate(), MessageFormatter.toDayStamp(MessageFormatter.now()));
        long fromMs = query.getStartDate();
        // Each bound is rounded down to its month key, e.g. a stamp ending in 16 becomes one
        // ending in 00, so that whole months are requested.
        if (fromMs % 100 != 0) {
            fromMs = (fromMs / 100) * 100;
        }
        if (endMs % 100 != 0) {
            endMs = (endMs / 100) * 100;
        }
        ViewRequest req = buildRequest(query.getCount(), fromMs, endMs);
        // The same ApiRequest object is both registered and later removed as the view option. It
        // must therefore stay the instance passed to addViewOption.
        final DataManager.ApiRequest<Statistic> needComplete = new DataManager.ApiRequest<>(req);
        FetchCallback<DataManager.ApiRequest<Statistic>> viewCallback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<Statistic> resp) {
                // Each response replaces the held list rather than appending to it.
                statistics = resp.items;
                // While the response reports more data, reloadDescPage is called again with this
                // option still registered. Grouping and the caller's callback wait for a response
                // that reports no more.
                if (resp.hasMore()) {
                    //    还有更多数据
                    loader.reloadDescPage();
                } else {
                    //   加载完成
                    DataManager.getInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Grouping runs off the UI thread, and the caller's callback is then
                            // posted back to the UI thread.
                            putIntoGroups(statistics, groupsByType.get(getTypeIndex(StatisticManager.this.query.getCount())));
                            DataManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(true);
                                }
                            });
                        }
                    });
                    loader.removeViewOption(needComplete);
                }
            }

            @Override
            public void onError(Status error, RequestHeader header, DataManager.ApiRequest<Statistic> data) {
                loader.removeViewOption(needComplete);
                // A failure is reported as onSuccess(false), not through an error callback, so
                // callers must check the flag.
                callback.onSuccess(false);
            }
        };
        loader.addViewOption(needComplete, viewCallback);
        loader.reloadDescPage();
    }

    /**
     * 统计功能一次性加载所有数据供展示使用
     * 放在DataManager线程中加载
     */
    private void loadAllStatistics() {
        // Applies the loader's pending list, then requests every statistic created from the start
        // of this month through today. The result is split into the three type maps. today is
        // refreshed here on each call.
        long t = System.currentTimeMillis();
        loader.applyPendingList();
        startMonth = Integer.parseInt(DateUtils.format(MessageFormatter.now(), "yyyyMM00"));
        today = Integer.parseInt(DateUtils.format(MessageFormatter.now(), "yyyyMMdd"));
        // startMonth is a yyyyMM00 key and today is a yyyyMMdd stamp, so the ctime window runs
        // from the current month's key up to today.
        long[] amountRange = new long[]{startMonth, today};
        ViewRequest req = ViewRequest.newBuilder().setMinCtime(amountRange[0]).setMaxCtime(amountRange[1]).addOption(ViewRequest.Option.newBuilder().setType(2).setValue("1"))
                .setLimit(0).build();
        final DataManager.ApiRequest<Statistic> loadAllStatistics = new DataManager.ApiRequest<>(req);
        FetchCallback<DataManager.ApiRequest<Statistic>> callback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<Statistic> resp) {
                // The response is filtered once per id list, so each statistic lands only in the
                // map whose list holds its log id. A statistic whose id is in none of the lists is
                // dropped.
                collectByType(groupsByType.get(0), productIds, resp.items);
                collectByType(groupsByType.get(1), customerIds, resp.items);
                collectByType(groupsByType.get(2), staffIds, resp.items);
                loader.removeViewOption(loadAllStatistics);
            }

            @Override
            public void onError(Status error, RequestHeader header, DataManager.ApiRequest<Statistic> data) {
                ErrorMessageHandler.showSystemError(error, header);
                loader.removeViewOption(loadAllStatistics);
            }
        };
        loader.addViewOption(loadAllStatistics, callback);
        loader.reloadDescPage();
        LogUtil.info("load end:" + (System.currentTimeMillis() - t));
    }

    /**
     * Scans the id list for each statistic and keeps the ones whose log id appears in it. The
     * matches are merged into the existing groups, which are not cleared first.
     */
    private void collectByType(Map<Long, StatisticGroup> groups, List<Integer> ids, List<Statistic> rawData) {
        //   归集一次数据
        List<Statistic> filter = new ArrayList<>();
        for (Statistic st : rawData) {
            boolean found = false;
            for (Integer statisticId : ids) {
                if (statisticId == st.getLogId()) {
                    found = true;
                    break;
                }
            }
            if (found) {
                filter.add(st);
            }
        }
        //   归入分组
        putIntoGroups(filter, groups);
    }

    /**
     * 按 logVar 将统计数据归入对应分组
     */
    private void putIntoGroups(List<Statistic> statistics, Map<Long, StatisticGroup> groups) {
        for (int i = 0; i < statistics.size(); i++) {
            Statistic ymd = statistics.get(i);
            // logVar must be a numeric string. Otherwise Long.parseLong throws
            // NumberFormatException, and the statistics handled before it stay grouped.
            StatisticGroup group = groups.get(Long.parseLong(ymd.getLogVar()));
            if (group == null) {
                group = new StatisticGroup(Long.parseLong(ymd.getLogVar()));
            }
            // Within a group, statistics are keyed by statistic id, so a repeated id replaces the
            // earlier entry. The group is put back afterwards so that a newly created one is
            // stored.
            group.getStatistics().put(ymd.getStatisticId(), ymd);
            groups.put(Long.parseLong(ymd.getLogVar()), group);
        }
    }

    /**
     * A non-static inner class, so each group refers to its manager. itemId is the parsed logVar
     * that all of its statistics share.
     */
    public class StatisticGroup implements Serializable {
        Long itemId;
        private Map<Long, Statistic> statisticsById;

        public StatisticGroup(Long itemId) {
            statisticsById = new HashMap<>();
            this.itemId = itemId;
        }

        /**
         * 获取该分组内指定logId的统计，按创建时间排序
         */
        public List<Statistic> getByLogId(int logId) {
            List<Statistic> logs = new ArrayList<>();
            for (Statistic ymd : statisticsById.values()) {
                if (ymd.getLogId() == logId) logs.add(ymd);
            }
            Collections.sort(logs, createTimeComparator);
            return logs;
        }

        /**
         * Sums the statistics whose log id equals query.getCount(). Unit 2 adds whole months whose
         * createTime lies within the start and end dates, and gives 0 when the start is 0. Unit 5
         * sums the tail of the daily series when the end is 0, and otherwise sums the days from
         * start to end. Any other unit gives 0.
         */
        public double valueFor(DateCode query) {
            List<Statistic> starts = getByLogId(query.getCount());
            double res = 0;
            switch (query.getUnit()) {
                case 2:
                    if (query.getStartDate() != 0)
                        res = sumBetween(starts, query.getStartDate(), query.getEndDate());
                    break;
                case 5:
                    res = query.getEndDate() == 0 ? sumTail(starts, query.getAmount()) : sumRange(starts, query.getStartDate(), query.getEndDate());
                    break;
            }
            return res;
        }

        public Map<Long, Statistic> getStatistics() {
            return statisticsById;
        }
    }

    public List<RankEntry> getTopItems(DateCode query, int count) {
        Map<Long, StatisticGroup> groups = groupsByType.get(getTypeIndex(query.getCount()));
        List<StatisticGroup> rawRankGroup = new ArrayList<>(groups.values());
        final DateCode querySort = query;
        // Sorts groups by value, largest first. valueFor is recomputed for every comparison and
        // again for every entry below.
        Collections.sort(rawRankGroup, new Comparator<StatisticGroup>() {
            @Override
            public int compare(StatisticGroup o1, StatisticGroup o2) {
                return o1.valueFor(querySort) > o2.valueFor(querySort) ? -1 : (o1.valueFor(querySort) < o2.valueFor(querySort) ? 1 : 0);
            }
        });
        List<RankEntry> entries = new ArrayList<>();
        for (int i = 0; i < rawRankGroup.size(); i++) {
            String name = "";
            StatisticGroup group = rawRankGroup.get(i);
            //    去掉0的情况
            if (group.valueFor(query) > 0) {
                boolean legal = true;
                if (productIds.contains(query.getCount())) {
                    Product product = productService.getProduct(group.itemId);
                    if (product != null) {
                        name = ProductFormatter.getDisplayName(product);
                    } else {
                        legal = false;
                    }
                } else if (customerIds.contains(query.getCount())) {
                    Customer customer = partnerService.getCustomerById(group.itemId);
                    if (customer != null) {
                        name = customer.getName();
                        // A customer with an empty name is shown with the individual_traveler
                        // string.
                        if (name.length() == 0) {
                            name = MyApplication.getInstance().getString(R.string.individual_traveler);
                        }
                    } else {
                        legal = false;
                    }
                } else if (staffIds.contains(query.getCount())) {
                    Staff staff = partnerService.getStaffById(group.itemId);
                    if (staff != null) {
                        name = staff.getName();
                    } else {
                        legal = false;
                    }
                } else {
                    legal = false;
                }
                if (legal) entries.add(new RankEntry(group.itemId, group.valueFor(query), name));
            }
            // Checked after every group, so the walk stops as soon as count entries exist.
            if (entries.size() == count) break;
        }
        return entries;
    }

    public double getValue(DateCode query) {
        Map<Long, StatisticGroup> map = groupsByType.get(getTypeIndex(query.getCount()));
        // query.getStamp() serves as the item id. When no group exists for it, the value is 0 and
        // nothing is created.
        StatisticGroup group = map.get(query.getStamp());
        return group == null ? 0 : group.valueFor(query);
    }

    public int getTypeIndex(int type) {
        // Any log id found in neither the product list nor the customer list maps to 2, the staff
        // map.
        return productIds.contains(Integer.valueOf(type)) ? 0 : (customerIds.contains(Integer.valueOf(type)) ? 1 : 2);
    }

    /**
     * Unlike getValue, this creates and stores an empty group for an unknown item, so later loads
     * merge into that group.
     */
    public StatisticGroup getOrCreateGroup(long itemId, int typeIndex) {
        StatisticGroup group = groupsByType.get(typeIndex).get(itemId);
        if (group == null) {
            group = new StatisticGroup(itemId);
            groupsByType.get(typeIndex).put(itemId, group);
        }
        return group;
    }

    public double getMonthlyAverage(long itemId) {
        // Reads the type-0 map. An unknown item gets a temporary empty group, so the result is 0
        // and nothing is stored.
        StatisticGroup byId = groupsByType.get(0).get(itemId);
        if (byId == null) {
            byId = new StatisticGroup(itemId);
        }
        // Divides the valueFor total by 30, e.g. a total of 600 gives 20.
        return byId.valueFor(DateCode.fromDaysAhead(-30).setCount(100000003)) / 30;
    }

    public static class StatisticsChangedEvent {

    }

    public static class RankEntry {
        public String name = "";
        public long itemId;
        public double value;
        public double total;

        public RankEntry(long itemId, double value, String name) {
            this.itemId = itemId;
            this.value = value;
            this.name = name;
            // total starts out equal to value.
            this.total = value;
        }
    }

    /**
     * nDate and mDate are yyyyMMdd stamps, and each month's sum list is indexed by day minus one.
     * The start month contributes from its start day to the end of its list, the months between
     * contribute whole lists, and the end month contributes days 1 to its end day. For a start
     * ending in 05 and an end ending in 20 in the same month, it takes subList(4, 20), which
     * covers days 5 to 20.
     */
    private double sumRange(List<Statistic> list, int nDate, int mDate) {
        double res = 0;
        int minMonth = nDate / 100 * 100;
        int maxMonth = mDate / 100 * 100;
        List<Double> collect = new ArrayList<>();
        for (Statistic ymd : list) {
            // Months before the start are skipped. The loop breaks at the first month after the
            // end.
            if (ymd.getCreateTime() < minMonth) continue;
            if (ymd.getCreateTime() == minMonth) {
                int minDate = nDate % 100;
                if (ymd.getCreateTime() == maxMonth) {
                    //    同一个月
                    int maxDate = mDate % 100;
                    collect.addAll(ymd.getValue().getSumList().subList(minDate - 1, maxDate));
                } else {
                    collect.addAll(ymd.getValue().getSumList().subList(minDate - 1, ymd.getValue().getSumCount()));
                }
                continue;
            }
            if (ymd.getCreateTime() < maxMonth) {
                collect.addAll(ymd.getValue().getSumList());
                continue;
            }
            if (ymd.getCreateTime() == maxMonth) {
                int maxDate = mDate % 100;
                collect.addAll(ymd.getValue().getSumList().subList(0, maxDate));
                continue;
            }
            if (ymd.getCreateTime() > maxMonth) break;
        }
        for (double d : collect) res += d;
        return res;
    }


    public List<Double> getSeries(DateCode query) {
        // Creates an empty group when none exists, so an unknown item yields the all-zero series.
        StatisticGroup group = getOrCreateGroup(query.getStamp(), getTypeIndex(query.getCount()));
        List<Statistic> starts = group.getByLogId(query.getCount());
        return tailSeries(starts, query.getAmount());
    }

    private List<Double> tailSeries(List<Statistic> list, int amount) {
        List<Double> series = buildSeries(list);
        int size = series.size();
        // amount is expected to be zero or negative, since the start index is size - 1 + amount.
        // For example, size 77 and amount -6 give subList(70, 77), the last 7 values. A start
        // index outside the list throws IndexOutOfBoundsException.
        return series.subList(size - 1 + amount, size);
    }

    private Double sumBetween(List<Statistic> allMonths, long minMonth, long maxMonth) {
        // Each month's createTime key is checked against both bounds inclusively, and a matching
        // month adds its whole sum list.
        if (allMonths.isEmpty()) return 0D;
        double sum = 0;
        for (Statistic ymd : allMonths) {
            sum += ymd.getCreateTime() >= minMonth && ymd.getCreateTime() <= maxMonth ? sumOf(ymd) : 0;
        }
        return sum;
    }

    private double sumOf(Statistic ymd) {
        double sum = 0;
        for (double r : ymd.getValue().getSumList()) sum += r;
        return sum;
    }

    private Double sumTail(List<Statistic> list, int amount) {
        double sum = 0;
        for (double r : tailOf(list, amount)) sum += r;
        return sum;
    }

    private List<Double> zeros(int size) {
        List<Double> c = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            c.add(0D);
        }
        return c;
    }

    private List<Double> tailOf(List<Statistic> list, int amount) {
        List<Double> series = buildSeries(list);
        int size = series.size();
        // Uses the same window as tailSeries; sumTail adds up the values it returns.
        return series.subList(size + amount - 1, size);
    }

    /**
     * @return 最近3个月的日期槽位总数
     */
    public static int getTotalSlots() {
        // The current month's days up to today plus those of the two months before, e.g. on the
        // 16th 16 + 30 + 31 = 77 slots.
        return DateUtils.currentMonthDays() + DateUtils.daysOfMonthBefore(1) + DateUtils.daysOfMonthBefore(2);
    }

    /**
     * 按最近3个月构建每日数值序列，缺失的月份补零
     */
    public List<Double> buildSeries(List<Statistic> list) {
        List<Double> all = new ArrayList<>();
        // Pads with zeros up to getTotalSlots values. A null or empty list gives all zeros.
        int slots = getTotalSlots();
        if (list == null || list.isEmpty()) {
            all = zeros(slots);
            return all;
        }
        // i = 3, 2, 1 visits the month two before, the month one before and then the current
        // month, so values run oldest first.
        for (int i = 3; i > 0; i--) {
            boolean find = false;
            long minMonth = monthKeyBefore(i - 1);
            Statistic found = null;
            for (Statistic ymd : list) {
                if (ymd.getCreateTime() == minMonth) {
                    find = true;
                    found = ymd;
                    break;
                }
            }
            if (find) {
                all.addAll(validSums(found));
            } else if (i > 1) {
                all.addAll(zeros(DateUtils.daysOfMonthBefore(i - 1)));
            }
        }
        //    检查大小以便补零
        int sz = all.size();
        // Padding goes at the end, where the current month's days belong.
        if (sz < slots) {
            for (int j = 0; j < slots - sz; j++) {
                all.add(0D);
            }
        }
        return all;
    }

    private List<Double> validSums(Statistic ymd) {
        int end = 0;
        // The current month is cut at currentMonthDays. Earlier months use daysOfMonth, given the
        // key's last two year digits and its 1-based month. A sum list shorter than the cut throws
        // IndexOutOfBoundsException.
        if (ymd.getCreateTime() == monthKeyBefore(0)) {
            end = DateUtils.currentMonthDays();
        } else {
            int month = (ymd.getCreateTime() / 100) % 100;
            end = DateUtils.daysOfMonth((ymd.getCreateTime() / 10000) % 100, month);
        }
        return ymd.getValue().getSumList().subList(0, end);
    }

    public ViewRequest buildRequest(long id, long startStamp, long endStamp) {
        ViewRequest.Option option = ViewRequest.Option.newBuilder().setType(0).setValue(String.valueOf(id)).build();
        ViewRequest.Option option2 = ViewRequest.Option.newBuilder().setType(2).setValue("1").build();
        // Option type 0 carries the log id and type 2 carries the value 1. With a page limit of
        // 100, a larger result reports more pages.
        ViewRequest req = ViewRequest.newBuilder().setMinCtime(startStamp).setMaxCtime(endStamp).setLimit(100).addOption(option).addOption(option2).build();
        return req;
    }

    /**
     * Releases the instance if one was built, as the session whose managers it holds ends.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
        }
    }

    /**
     * Unregisters from the EventBus and clears the singleton. The next getInstance then builds a
     * new manager that takes the DataManager's current managers.
     */
    public void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        instance = null;
    }

    public static int monthKeyBefore(int i) {
        Calendar cal = ConfigManager.getInstance().getCalendar();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        // Steps back i months and borrows a year when the month index is smaller than i. For
        // example, Calendar.MONTH 0 with i = 2 gives month 10 of the previous year. This holds for
        // i up to 12.
        if (month < i) {
            month += 12;
            year--;
            month = month - i;
        } else {
            month = month - i;
        }
        // Setting day 1 stops the date rolling over, as the 31st would in a 30-day month. The day
        // is dropped anyway by the yyyyMM00 format.
        cal.set(year, month, 1);
        Date d = cal.getTime();
        int stamp = Integer.parseInt(monthFormat.format(d));
        return stamp;
    }
}
