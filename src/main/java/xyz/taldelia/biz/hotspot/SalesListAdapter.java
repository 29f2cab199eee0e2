/*
 * Shows a list of orders, one row each: creation time, customer name (with the corporation joined
 * by a dot when the customer record has one), the receivable amount and up to three product rows.
 * setOrdersAndSummaries replaces the orders and rebuilds a lookup of daily summaries keyed by
 * month and day, labelling each summary as today, yesterday or a month-day string. getDailySales
 * and formatOrderDate then let a caller find the summary and date that belong to a list position.
 * Price and quantity decimal counts are fixed at construction and passed down to every row
 * binding.
 */
package xyz.taldelia.biz.hotspot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kp.corporation.Customer;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Product;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class SalesListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder> {
    // Year and day of the year, used to tell today and yesterday apart
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyDDD");
    /**
     * Static, so it is shared by all rows; it formats creation times as 24-hour hour and minute.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private Context context;
    private List<Order> orders;
    private Map<String, DailySales> dailySalesByDate;
    private int priceDecimals, quantityDecimals;

    public SalesListAdapter(int priceDecimals, int quantityDecimals, Context context) {
        this.orders = new ArrayList<>();
        this.dailySalesByDate = new HashMap<>();
        this.priceDecimals = priceDecimals;
        this.quantityDecimals = quantityDecimals;
        this.context = context;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_item_sales, parent, false);
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        orderViewHolder.bind(orders.get(position), priceDecimals, quantityDecimals);
    }

    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * The orders list is kept as passed, not copied. Summaries are keyed by month and day only, so
     * a later summary with the same month-day replaces an earlier one in the lookup. Each
     * summary's label is overwritten, which changes the caller's objects, and notifyDataSetChanged
     * then redraws every row.
     */
    public void setOrdersAndSummaries(List<Order> orders, List<DailySales> dailySalesList) {
        this.orders = orders;
        dailySalesByDate.clear();
        String monthDayFormat = context.getString(R.string.month_day_format);
        for (DailySales dailySales : dailySalesList) {
            String date = DateUtils.format(dailySales.getDate(), "MMdd");
            dailySalesByDate.put(date, dailySales);
            dailySales.setLabel(formatDateLabel(dailySales.getDate(), monthDayFormat));
        }
        notifyDataSetChanged();
    }

    /**
     * Compares year and day of the year. An equal day gives the "today" string, the previous
     * calendar day (31 December on 1 January too) gives "yesterday", and anything else is
     * formatted with the month-day pattern.
     */
    private String formatDateLabel(long dateTime, String monthDayFormat) {
        Date now = new Date();
        // The yyyyDDD pattern yields year times a thousand plus the day of the year as one
        // integer, so a single comparison checks both year and day.
        int currentDay = Integer.valueOf(dayFormat.format(now));
        int day = Integer.valueOf(dayFormat.format(new Date(dateTime)));
        if (day == currentDay) {
            return context.getString(R.string.today);
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar rolls back across the year boundary; subtracting 1 from the yyyyDDD number on
        // the first day of a year would give day 000 and never match.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (day == Integer.valueOf(dayFormat.format(yesterday.getTime()))) {
            return context.getString(R.string.yesterday);
        }
        return DateUtils.format(dateTime, monthDayFormat);
    }

    /**
     * Returns "" for a null or empty list. Position -1 formats time 0 instead of an order; any
     * other position must be a valid index.
     */
    public String formatOrderDate(int position) {
        return orders == null || orders.size() == 0 ? "" : DateUtils.format(position != -1 ? orders.get(position).getCreateTime() : 0, "MM-dd");
    }

    /**
     * A negative position yields a fresh summary with zero counts and an empty label. Otherwise
     * the order's creation time is reduced to its month-day key, and the result is null when no
     * summary was supplied for that day.
     */
    public DailySales getDailySales(int position) {
        DailySales dailySales;
        if (position < 0) {
            dailySales = new DailySales();
        } else {
            String date = DateUtils.format(orders.get(position).getCreateTime(), "MMdd");
            dailySales = dailySalesByDate.get(date);
        }
        return dailySales;
    }

    static class OrderViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_customer_info)
        TextView tvCustomerInfo;
        @BindView(R.id.tv_receivable)
        TextView tvReceivable;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.ll_products)
        LinearLayout llProducts;
        @BindView(R.id.tv_more)
        TextView tvMore;

        public OrderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(Order order, int priceDecimals, int quantityDecimals) {
            // An empty customer name falls back to a string resource. The corporation suffix is
            // added only when a customer record is found for the id and its corporation is not
            // empty.
            String customerInfo = !TextUtils.isEmpty(order.getCustomerName()) ? order.getCustomerName() : getContext().getResources().getString(R.string.individual_traveler);
            Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(order.getCustomerId());
            if (!(customer == null || TextUtils.isEmpty(customer.getCorporation()))) {
                customerInfo += "·" + customer.getCorporation();
            }
            tvCustomerInfo.setText(customerInfo);
            tvTime.setText(timeFormat.format(new Date(order.getCreateTime())));
            tvReceivable.setText(MoneyFormatter.format(order.getReceivable(), priceDecimals));

            List<OrderDetail.Product> products = order.getOrderDetail().getProducts().getProductList();
            List<OrderDetail.Product> displayProducts;
            // subList below is a view of this copy. Taking the minimum with 3 keeps the end index
            // in range for short orders: 5 products give 3 rows, 2 products give 2 rows.
            products = new ArrayList<>(products);
            int displayProductCount = Math.min(products.size(), 3);
            displayProducts = products.subList(0,displayProductCount);
            // Holders are reused across positions, so the previous order's rows are removed first;
            // without this, product rows would pile up.
            llProducts.removeAllViews();
            for (OrderDetail.Product product : displayProducts) {
                addProductRow(priceDecimals, quantityDecimals, product, llProducts);
            }
            // The more indicator shows only when the order's product count exceeds the rows drawn,
            // e.g. visible for 5 products and hidden for 3.
            tvMore.setVisibility(order.getOrderDetail().getProducts().getProductCount() > displayProductCount ? View.VISIBLE : View.GONE);
        }

        /**
         * Inflates one product row, appends it to the container, and fills in the name, the
         * quantity with its unit, and the price per unit.
         */
        private void addProductRow(int priceDecimals, int quantityDecimals, OrderDetail.Product product, LinearLayout llProducts) {
            View productRow = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_order_product, null);
            llProducts.addView(productRow);
            TextView tvProductName = (TextView) productRow.findViewById(R.id.tv_product_name);
            TextView tvProductPrice = (TextView) productRow.findViewById(R.id.tv_product_price);
            TextView tvProductQty = (TextView) productRow.findViewById(R.id.tv_product_qty);

            List<Product.Unit> unit = product.getSnapshot().getUnits().getUnitList();

            // These zero defaults remain when the flagged branch finds an empty spec list, so the
            // row then shows zero quantity and the units looked up for id 0.
            double qty = 0;
            double price = 0;
            long qtyUnitId = 0;
            long priceUnitId = 0;
            // Without status flag 0x10000 the product has a single detail; otherwise the quantities of all spec details are summed
            if ((product.getSnapshot().getStatus() & 0x10000L) == 0) {
                OrderDetail.Product.SpecsDetail specsDetail = product.getDetail();
                qty = specsDetail.getQuantity();
                price = specsDetail.getPrice();
                qtyUnitId = specsDetail.getQuantityUnitId();
                priceUnitId = specsDetail.getPriceUnitId();
            } else {
                List<OrderDetail.Product.SpecsDetail> specsDetailList = product.getSpecsDetailList();
                for (OrderDetail.Product.SpecsDetail specsDetail : specsDetailList) {
                    qty = NumberUtil.add(qty, specsDetail.getQuantity());
                    // Only the quantities accumulate. Price and both unit ids take the last spec
                    // detail's values, e.g. details with quantities 2 and 3.5 give 5.5 at the last
                    // detail's price.
                    price = specsDetail.getPrice();
                    qtyUnitId = specsDetail.getQuantityUnitId();
                    priceUnitId = specsDetail.getPriceUnitId();
                }
            }

            String qtyUnitName = ProductFormatter.getUnitName(unit, qtyUnitId);
            String priceUnitName = ProductFormatter.getUnitName(unit, priceUnitId);

            tvProductName.setText(ProductFormatter.getProductName(product.getSnapshot()));
            tvProductQty.setText(MoneyFormatter.format(qty, quantityDecimals) + qtyUnitName);
            tvProductPrice.setText(MoneyFormatter.format(price, priceDecimals) + "/" + priceUnitName);
        }
    }
}
