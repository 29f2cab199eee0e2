/*
 * Reads a product's daily sales money and quantity series from StatisticManager, turns the money
 * series into chart points and hands the results to the view. setProduct must run before
 * loadTrend, and loadTrend before loadTotals or selectEntry, because each later call reads what
 * the earlier one stored. Each call answers immediately by calling the view's methods.
 */
package xyz.taldelia.biz.product.salestrend;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

import kp.product.Product;

import xyz.renranex.utils.DateUtils;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;

public class SalesTrendPresenter implements SalesTrendContract.Presenter {

    private final SalesTrendContract.View2 view;
    private StatisticManager dataHelper;
    private StatisticManager.StatisticGroup statisticGroup;
    private Product product;
    /**
     * Both lists are replaced on every loadTrend and share indexes: position i is the same day in
     * each list and is also the x value of chart entry i.
     */
    private List<Double> salesMoneyValues;
    private List<Double> salesAmountValues;

    public SalesTrendPresenter(SalesTrendContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        dataHelper = StatisticManager.getInstance();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void loadTrend(int dayRange) {
        ArrayList<Entry> chartData = new ArrayList<>();
        DateCode to = DateCode.fromDaysAhead(-7);
        // Both series use the same date range and product id and differ only in the count passed
        // to setCount.
        salesMoneyValues = dataHelper.getSeries(to.plusDays(dayRange).setCount(100000004).setStamp(product.getProductId()));
        salesAmountValues = dataHelper.getSeries(to.plusDays(dayRange).setCount(100000003).setStamp(product.getProductId()));

        // Places the last point at the current time. With 7 values, startTime is now minus 6 days,
        // so index 6 maps back to now.
        long startTime = System.currentTimeMillis() - (salesMoneyValues.size() - 1) * DateUtils.dayMillis;

        for (int i = 0; i < salesMoneyValues.size(); i++) {
            float val = salesMoneyValues.get(i).floatValue();
            chartData.add(new Entry(i, val));
        }
        view.setStartTime(startTime);
        view.showChartData(chartData);
    }

    @Override
    public void loadTotals(int dayRange) {
        double totalSalesMoney = 0, totalSalesAmount = 0;
        // dayRange is not read here; the totals cover whatever series the last loadTrend stored,
        // and the amount list is indexed up to the money list's length.
        for (int i = 0; i < salesMoneyValues.size(); i++) {
            totalSalesMoney += salesMoneyValues.get(i).doubleValue();
            totalSalesAmount += salesAmountValues.get(i).doubleValue();
        }
        view.showTotals(totalSalesMoney, totalSalesAmount);
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
        statisticGroup = dataHelper.getOrCreateGroup(product.getProductId(), 0);
    }

    @Override
    public void selectEntry(Entry entry) {
        // The entry's x came from an int index in loadTrend, so this cast recovers that index.
        int index = (int) entry.getX();
        double salesMoney = salesMoneyValues.get(index).doubleValue();
        double salesAmount = salesAmountValues.get(index).doubleValue();
        view.showHighlight(salesMoney, salesAmount, index);
    }

}
