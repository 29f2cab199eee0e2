/*
 * Read-only holder of sales amount, profit and order count, shown by ChartMarkerView when attached
 * to a chart entry.
 */
package xyz.taldelia.biz.statistic.chart;

public class SalesSummary {

    private double salesAmount;
    private double profit;
    private int orderCount;

    public double getSalesAmount() {
        return salesAmount;
    }

    public double getProfit() {
        return profit;
    }

    public int getOrderCount() {
        return orderCount;
    }
}
