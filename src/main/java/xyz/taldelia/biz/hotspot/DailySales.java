/*
 * Holds one day's sales summary: a date in epoch milliseconds, an order count, an amount, a
 * discount and a display label, with plain getters and setters. The adapters key summaries by this
 * date and write the label into it.
 */
package xyz.taldelia.biz.hotspot;

public class DailySales {
    private long date;
    private int orderCount;
    private double amount;
    private double discount;
    /**
     * Starts as an empty string rather than null, so a summary whose label was never set still
     * renders as blank text.
     */
    private String label = "";

    public DailySales() {
    }

    public DailySales(long date) {
        this.date = date;
    }

    public DailySales(long date, double amount) {
        this.amount = amount;
        this.date = date;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public long getDate() {
        return date;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getAmount() {
        return amount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
