/*
 * Checks the order list of one day and the order search screen against orders seeded through the
 * SalesJobs helpers. The day list is opened with the day's time in "selectTime". It must show only
 * that day's orders its default state filter lets through, open a tapped order by id, and switch
 * to the voided one through entry 6 of the state popup. The search screen must find a customer's
 * orders by name and narrow them with the same popup entry. It must also keep the name in its
 * recent list for a later instance.
 */
package xyz.taldelia.biz.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;

import kp.order.Order;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.activity.SearchActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.biz.statistic.revenue.Revenue;

/** C3 the orders of a day, C4 searching orders by customer with a state filter and history. */
public class OrderListJobTest extends SalesJobs {

    @Test
    public void c3DayRowListsTheDaysOrdersAndOpensOne() throws Exception {
        // the 10th of last month: the 20th is of the same month, and both are past on any day
        long day = LocalDate.now().withDayOfMonth(10).minusMonths(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // For a run on 5 May, day is 10 April at 12:00. Alice is on that day, while Old falls 40
        // days earlier on 1 March and Later 10 days after on 20 April, both outside it.
        Order alice = order("Alice", 120, day);
        // 40L keeps the arithmetic in long: 40 × 24 × 3600 × 1000 is 3,456,000,000, past the int
        // maximum of 2,147,483,647.
        order("Old", 50, day - 40L * 24 * 3600 * 1000);
        order("Later", 40, day + 10L * 24 * 3600 * 1000);
        // Void shares Alice's day but carries a different status. The default list still counts
        // only 1 row, so that status keeps it out until the filter below picks it.
        backend.state().save(backend.state().corp().orders, "order_id", order("Void", 70, day).toBuilder().setStatus(0x20000L).build());
        openMain();
        // The list is given the day through "selectTime" together with a ready-made Revenue. The
        // shown total below must read 120.00, matching Alice's 120.
        Activity list = Robolectric.buildActivity(OrderListActivity.class, new Intent()
                .putExtra("selectTime", day).putExtra("department_id", -1L)
                .putExtra("revenue", new Revenue(1, new BigDecimal(120), new BigDecimal(60), new BigDecimal(2), new BigDecimal(1)))).setup().get();
        RecyclerView orders = list.findViewById(R.id.order_recyclerview);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // Passing texts(orders) as the message puts the rows' text in the failure report.
        assertTrue(texts(orders), texts(orders).contains("Alice"));
        assertEquals("120.00", ((android.widget.TextView) list.findViewById(R.id.tv_total_sales)).getText().toString());

        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap starts OrderDetailActivity with the order's id under "orderId", the same extra
        // openOrder in OrderActionsJobTest builds by hand.
        assertEquals(alice.getOrderId(), next(OrderDetailActivity.class, list).getLongExtra("orderId", 0));

        // 已作废: the day's voided order
        list.findViewById(R.id.rl_filter1).performClick();
        // The filter opens a popup whose ListView is found through the application's latest popup
        // window, and item 6 is clicked through the ListView's shadow.
        shadowOf(shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().<ListView>findViewById(R.id.list_view)).performItemClick(6);
        // The filter swaps the day's rows for the voided order alone, which the default list hid.
        waitFor(() -> orders.getAdapter().getItemCount() == 1 && texts(orders).contains("Void"));
    }

    @Test
    public void c4SearchByCustomerFiltersByStateAndKeepsHistory() throws Exception {
        long now = System.currentTimeMillis();
        // Two orders are for Carol, one of them voided a second earlier, and one is for Bob, which
        // the search must leave out.
        order("Carol", 120, now);
        order("Bob", 80, now);
        backend.state().save(backend.state().corp().orders, "order_id", order("Carol", 70, now - 1000).toBuilder().setStatus(0x20000L).build());
        openMain();
        // With "search_type" 1 the search screen lists orders in order_recyclerview, with the same
        // rl_filter1 popup as the day list.
        Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search_type", 1)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Carol");
        RecyclerView orders = search.findViewById(R.id.order_recyclerview);
        // Unlike the day list, the unfiltered search shows the voided Carol order too: 2 rows, not
        // 1.
        waitFor(() -> orders.getAdapter().getItemCount() == 2);

        search.findViewById(R.id.rl_filter1).performClick();
        ListView states = shadowOf(search.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        shadowOf(states).performItemClick(6);
        // Entry 6 leaves just the voided order, recognised by its 70.00 total.
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(texts(orders), texts(orders).contains("70.00"));

        // The first screen is left with back, and a fresh instance must still show "Carol" in
        // tag_recent, so the history outlives the activity that recorded it.
        search.onBackPressed();
        Activity again = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search_type", 1)).setup().get();
        assertTrue(texts(again.findViewById(R.id.tag_recent)), texts(again.findViewById(R.id.tag_recent)).contains("Carol"));
    }
}
