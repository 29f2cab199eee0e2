/*
 * Exercises the ranking screens on top of the order and sale helpers from SalesJobs. Each test
 * saves customers, staff, products and their orders or sales in the backend, then opens Main. It
 * then either drives the ranking tab's RankFragment2 through its binding or builds an analysis
 * screen on its own, and waits until the list's texts hold the expected names and figures. The
 * rank helper switches Main to that tab and returns the binding, period picks an entry from the
 * date popup, and tab clicks a tab by position.
 */
package xyz.taldelia.biz.rank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.product.Product;
import kp.product.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.binding.Rank2FragmentBinding;
import xyz.taldelia.biz.customer.analysis.CustomerAnalysisActivity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.product.ProductJobsTest;
import xyz.taldelia.biz.product.analysis.ProductAnalysisActivity;
import xyz.taldelia.biz.product.search.ChooseTagActivity;
import xyz.taldelia.biz.staff.performance.PerformanceAnalysisActivity;

/**
 * D1: the ranking tab ranks the customers by their sales, over this month, today and last month;
 * D2: a tag limits it; the older product and customer rankings list theirs.
 */
public class RankJobTest extends SalesJobs {

    @Test
    public void d1CustomersRankedBySalesMoney() throws Exception {
        long now = System.currentTimeMillis();
        // Noon on the 15th of the previous month lies inside last month whatever today's date is,
        // so Erin's order never counts as this month or today.
        long lastMonth = LocalDate.now().withDayOfMonth(15).minusMonths(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // Each row is name, order money and order time: Carol 120 and Dave 300 now, Erin 500 last
        // month.
        for (Object[] c : new Object[][] {{"Carol", 120.0, now}, {"Dave", 300.0, now}, {"Erin", 500.0, lastMonth}}) {
            Customer customer = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName((String) c[0]).build());
            // Each order's id is reset to 0 and its customer set to the one just saved before it
            // is stored under order_id.
            backend.state().save(backend.state().corp().orders, "order_id", order((String) c[0], (Double) c[1], (Long) c[2])
                    .toBuilder().setOrderId(0).setCustomerId(customer.getCustomerId()).build());
        }
        FragmentActivity main = openMain();
        Rank2FragmentBinding rank = rank(main);
        // The second tab and the second segment are chosen, and the waits that follow expect
        // customers ordered by money.
        rank.tabLayout.getTabAt(1).select();
        ((ViewGroup) rank.segmentTabs.getChildAt(0)).getChildAt(1).performClick();
        RecyclerView list = rank.contentList;
        waitFor(() -> texts(list).indexOf("Dave") >= 0
                && texts(list).indexOf("Dave") < texts(list).indexOf("Carol") && texts(list).contains("300"));
        TextView total = rank.emptyHintView;
        // This month's total is 120 + 300 = 420, so Erin's 500 from last month is left out; the
        // text itself serves as the failure message.
        assertTrue(total.getText().toString(), total.getText().toString().contains("420"));

        // 今天: today's sales; 上月: last month's
        period(main, rank, 0);
        // Today gives the same 420. The wait also needs Erin's name to appear after Dave's, so she
        // is still listed.
        waitFor(() -> total.getText().toString().contains("420") && texts(list).indexOf("Dave") < texts(list).indexOf("Erin"));
        period(main, rank, 3);
        // For last month only Erin's 500 counts, and she now comes before Dave.
        waitFor(() -> total.getText().toString().contains("500") && texts(list).indexOf("Erin") < texts(list).indexOf("Dave"));
    }

    @Test
    public void d2AfterASecondLogInTheProductRankingIsListedThenLimitedToATag() throws Exception {
        Tag green = backend.state().save(backend.state().corp().tags, "tag_id", Tag.newBuilder().setName("Green").build());
        Product mug = ProductJobsTest.product("Mug", 10, 5, 20);
        Product tea = backend.state().save(backend.state().corp().products, "product_id",
                ProductJobsTest.product("Green tea", 12, 8, 20).toBuilder().addTagId(green.getTagId()).build());
        long now = System.currentTimeMillis();
        // The Mug sells 5 for 50 and the tea 3 for 36, so the Mug ranks above the tea.
        sale("Alice", mug, 5, 50, now);
        sale("Alice", tea, 3, 36, now);
        enter();
        // The loading screen and a first Main are built by hand after enter(), and that first
        // ranking must show the Mug before logging out.
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        RecyclerView shown = rank(first.get()).contentList;
        waitFor(() -> texts(shown).contains("Mug"));
        // logging out closes the screens
        first.pause().stop().destroy();
        logout();
        // After logout, the Main opened for the second log-in must again rank the Mug above Green
        // tea.
        FragmentActivity main = openMain();
        Rank2FragmentBinding rank = rank(main);
        RecyclerView list = rank.contentList;
        waitFor(() -> texts(list).indexOf("Mug") >= 0 && texts(list).indexOf("Mug") < texts(list).indexOf("Green tea"));

        rank.filterView.performClick();
        Intent choose = next(ChooseTagActivity.class, main);
        android.app.Activity tags = Robolectric.buildActivity(ChooseTagActivity.class, choose).setup().get();
        RecyclerView rows = tags.findViewById(R.id.rv_tag);
        waitFor(() -> rows.getChildCount() > 0);
        shown(rows.getChildAt(0)).performClick();
        // Robolectric does not pass results between screens it built separately, so the chooser's
        // result code and intent are handed to Main by hand. The list must then narrow to the
        // single tagged product.
        shadowOf(main).receiveResult(choose, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 1 && texts(list).contains("Green tea"));
    }

    /** The ranking tab of Main, opened. */
    private static Rank2FragmentBinding rank(FragmentActivity main) {
        main.findViewById(R.id.rank_radio_button).performClick();
        // Idling the main looper runs the pending fragment transaction, so the fragment is in the
        // manager when searched; if none is found, an AssertionError is raised.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment2) {
                return ((RankFragment2) f).binding;
            }
        }
        throw new AssertionError("no ranking tab");
    }

    /** Chooses the period at this position of the date popup (0 today ... 3 last month). */
    private static void period(FragmentActivity main, Rank2FragmentBinding rank, int position) throws InterruptedException {
        rank.dateSelectView.performClick();
        RecyclerView periods = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // The popup's row at the position may not be bound yet, so its view holder is waited for
        // before it is tapped.
        waitFor(() -> periods.findViewHolderForAdapterPosition(position) != null);
        shown(periods.findViewHolderForAdapterPosition(position).itemView).performClick();
    }

    /** Two products, one sold today and yesterday, the other three days ago. */
    private static void productSales() {
        long now = System.currentTimeMillis();
        Product green = ProductJobsTest.product("Green tea", 12, 8, 50);
        Product black = ProductJobsTest.product("Black tea", 20, 15, 50);
        sale("Ann", green, 5, 60, now);
        // 86400000 ms is one day. Green tea sells 5 for 60 now and 2 for 24 a day earlier, and
        // Black tea 1 for 20 three days back.
        sale("Ann", green, 2, 24, now - 86400000L);
        sale("Ann", black, 1, 20, now - 3 * 86400000L);
    }

    @Test
    public void theProductRankListInMainListsTheProducts() throws Exception {
        productSales();
        FragmentActivity main = openMain();
        RankListFragment fragment = new RankListFragment();
        // commitNow adds the fragment synchronously, so its view can be searched on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The adapter may be set only after loading, hence the null check inside the wait.
        waitFor(() -> list.getAdapter() != null && texts(shown(list)).contains("Green tea"));
    }

    @Test
    public void theProductAnalysisListsTheProducts() throws Exception {
        productSales();
        openMain();
        Activity analysis = Robolectric.buildActivity(ProductAnalysisActivity.class).setup().get();
        RecyclerView list = analysis.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && texts(shown(list)).contains("Green tea"));
    }

    @Test
    public void theCustomerAnalysisListsTheCustomers() throws Exception {
        long now = System.currentTimeMillis();
        Customer carol = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Carol").build());
        backend.state().save(backend.state().corp().orders, "order_id",
                order("Carol", 120, now).toBuilder().setCustomerId(carol.getCustomerId()).build());
        openMain();
        Activity analysis = Robolectric.buildActivity(CustomerAnalysisActivity.class).setup().get();
        RecyclerView list = analysis.findViewById(R.id.rv_customer);
        waitFor(() -> texts(shown(list)).contains("Carol") && texts(list).contains("¥120.00"));
        // the tabs: turnover, quantity sold, gross profit
        tab(analysis.findViewById(R.id.tab), 1);
        waitFor(() -> texts(list).contains("Carol\n2\n"));
        tab(analysis.findViewById(R.id.tab), 2);
        // Tab 2, gross profit, expects ¥60.00 for the same order.
        waitFor(() -> texts(list).contains("¥60.00"));
    }

    @Test
    public void theStaffAnalysisShowsTheFigureOfTheChosenTab() throws Exception {
        Staff wu = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Wu").setDepartmentId(20).build());
        backend.state().save(backend.state().corp().orders, "order_id",
                order("Carol", 120, System.currentTimeMillis()).toBuilder().setOrderId(0).setCreatorId(wu.getStaffId()).build());
        openMain();
        Activity analysis = Robolectric.buildActivity(PerformanceAnalysisActivity.class).setup().get();
        RecyclerView list = analysis.findViewById(R.id.performanceRanking_recycler_view);
        waitFor(() -> texts(shown(list)).contains("Wu\n金额120.00"));
        // the tabs: sales, quantity sold, order count, gross profit
        tab(analysis.findViewById(R.id.tab_layout), 2);
        // Tab 2 here is the order count: Wu created one order, shown as 1.00单.
        waitFor(() -> texts(list).contains("Wu\n1.00单"));
    }

    /**
     * The tab views sit inside the layout's first child, so the click goes to that child's child
     * at the given position.
     */
    private static void tab(ViewGroup tabs, int position) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
    }
}
