package xyz.renranex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import kp.corporation.Department;
import kp.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import xyz.renranex.widget.GeneralListPopupWindow;
import xyz.taldelia.R;

/** The formatting rules the screens show, and the drop-down list the product and rank screens use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattingTest {

    @Test
    public void moneyHasItsPrecisionGroupingAndRounding() {
        assertEquals("1,234,567.89", MoneyFormatter.format(1234567.891, 2, true));
        assertEquals("1235", MoneyFormatter.format(1234.5, 0, false));
        assertEquals("-12.50", MoneyFormatter.format(-12.5, 2, true));
        assertEquals("0", MoneyFormatter.format(0.004, 2, true));
    }

    @Test
    public void dateRangesCoverWholeDays() {
        Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 15, 10, 30);
        long[] recent = DateUtils.getRecentRange(day.getTime());
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 15).getTimeInMillis(), recent[0]);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 16).getTimeInMillis() - 1, recent[1]);

        long[] month = DateUtils.getMonthRange(new GregorianCalendar(2024, Calendar.FEBRUARY, 10).getTime());
        assertEquals(new GregorianCalendar(2024, Calendar.FEBRUARY, 1).getTimeInMillis(), month[0]);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 1).getTimeInMillis() - 1, month[1]);
    }

    @Test
    public void aBuiltInUnitIsNamedByItsId() {
        Session.init(RuntimeEnvironment.getApplication());
        assertEquals("箱", UnitFormatUtils.getUnitName(Product.Unit.newBuilder().setUnitId(2).build()));
        assertEquals("打", UnitFormatUtils.getUnitName(Product.Unit.newBuilder().setUnitId(2).setName("打").build()));
    }

    @Test
    public void stockPopupShowsTheDepartmentsAndReportsThePick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeneralListPopupWindow popup = new GeneralListPopupWindow(activity);
        GeneralListPopupWindow.StockAdapter adapter = new GeneralListPopupWindow.StockAdapter(activity);
        adapter.add(Department.newBuilder().setDepartmentId(20).setName("Main Store").build());
        adapter.add(Department.newBuilder().setDepartmentId(21).setName("Warehouse").build());
        popup.setAdapter(adapter);
        List<Integer> picked = new ArrayList<>();
        popup.setOnItemSelectedListener(picked::add);

        popup.getPopupWindow().showAsDropDown(activity.findViewById(android.R.id.content));
        ListView list = popup.getPopupWindow().getContentView().findViewById(R.id.lv_popup);
        View row = adapter.getView(1, null, new FrameLayout(activity));
        assertEquals("Warehouse", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row, 1, 1);

        assertEquals(List.of(1), picked);
        assertEquals(false, popup.getPopupWindow().isShowing());
    }
}
