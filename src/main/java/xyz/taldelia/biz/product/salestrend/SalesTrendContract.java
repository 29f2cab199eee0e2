/*
 * Defines both sides of the sales trend screen: the presenter's loading and selection calls, and
 * the view's display callbacks, with each side holding a reference to the other.
 */
package xyz.taldelia.biz.product.salestrend;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

import kp.product.Product;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface SalesTrendContract {

    interface Presenter extends OnActionListener {

        void loadTrend(int dayRange);

        void loadTotals(int dayRange);

        void setProduct(Product product);

        void selectEntry(Entry entry);
    }

    /**
     * The presenter reaches the view through setPresenter.
     */
    interface View2 extends ValueListener<Presenter> {

        /**
         * Time in milliseconds of chart index 0, sent before showChartData so that date labels
         * line up with the points.
         */
        void setStartTime(long startTime);

        void showChartData(ArrayList<Entry> chartData);

        void showTotals(double salesMoney, double salesAmount);

        void showHighlight(double salesMoney, double salesAmount, int index);
    }
}
