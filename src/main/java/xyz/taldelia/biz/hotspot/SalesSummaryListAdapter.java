/*
 * Shows one mixed list in which orders and day headers appear in whatever order the caller
 * supplied. View type 0 is chosen for Order items and type 1 for everything else. createItemView,
 * createViewHolder and onBindViewHolder all branch on that same number, which keeps the layout,
 * the holder and the binding matched. Order rows show the time, customer, corporation, the
 * receivable and up to two products; header rows show a summary's month and day.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.corporation.Customer;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Product;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.ProductFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class SalesSummaryListAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder> {
    /**
     * Holds orders and DailySales in display order. Any entry that is not an Order is cast to
     * DailySales when bound.
     */
    private List<Object> items;
    private int priceDecimals;
    private int quantityDecimals;
    /**
     * Static and shared by all holders: hour-minute for order times, month-day for date headers.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    public SalesSummaryListAdapter(int priceDecimals, int quantityDecimals) {
        this.items = new ArrayList<>();
        this.priceDecimals = priceDecimals;
        this.quantityDecimals = quantityDecimals;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Type 0 (an Order) inflates the order summary row; every other type inflates the date
        // header row.
        if (viewType == 0) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_order_summary, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_order_date, parent, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Order ? 0 : 1;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        if (viewType == 0) {
            return new OrderViewHolder(view);
        } else {
            return new DateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, final int position) {
        // The type is recomputed from the item, so the casts below match what getItemViewType
        // reported for this position.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
            orderViewHolder.bind((Order) items.get(position), priceDecimals, quantityDecimals);
        } else {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;
            dateViewHolder.bind((DailySales) items.get(position));
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list is used as given, so changes the caller later makes to it appear after the next
     * refresh.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    static class OrderViewHolder extends BaseViewHolder {
        // 订单信息
        @BindView(R.id.tv_customer_corporation)
        TextView tvCustomerCorporation;
        @BindView(R.id.tv_receivable)
        TextView tvReceivable;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_time)
        TextView tvTime;

        //订单所含产品信息
        @BindView(R.id.tv_product_name1)
        TextView tvProductName1;
        @BindView(R.id.tv_product_qty1)
        TextView tvProductQty1;
        @BindView(R.id.tv_product_name2)
        TextView tvProductName2;
        @BindView(R.id.tv_product_qty2)
        TextView tvProductQty2;

        @BindView(R.id.tv_product_price1)
        TextView tvProductPrice1;
        @BindView(R.id.tv_product_price2)
        TextView tvProductPrice2;

        @BindView(R.id.rl_product2)
        RelativeLayout rlProduct2;


        public OrderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

        public void bind(Order order, int priceDecimals, int quantityDecimals) {
            String customerName = !TextUtils.isEmpty(order.getCustomerName()) ? order.getCustomerName() : getContext().getResources().getString(R.string.individual_traveler);
            tvTime.setText(timeFormat.format(new Date(order.getCreateTime())));
            tvCustomerName.setText(customerName);
            // The amount is shown after a yen sign and a space, formatted with priceDecimals.
            tvReceivable.setText("¥ " + MoneyFormatter.format(order.getReceivable(), priceDecimals));
            Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(order.getCustomerId());
            // Both branches set visibility because holders are reused and may still carry the
            // previous order's state.
            if (customer == null || TextUtils.isEmpty(customer.getCorporation())) {
                tvCustomerCorporation.setVisibility(View.GONE);
            } else {
                tvCustomerCorporation.setVisibility(View.VISIBLE);
                tvCustomerCorporation.setText(customer.getCorporation());
            }

            List<OrderDetail.Product> products = order.getOrderDetail().getProducts().getProductList();

            // Expects at least one product: the first is always bound, so an empty product list
            // fails at get(0). The second slot is shown only when there are two or more products,
            // and products beyond the second are not displayed, e.g. an order of 4 shows 2.
            bindProduct(priceDecimals, quantityDecimals, products.get(0), 0, tvProductName1, tvProductQty1, tvProductPrice1);
            if (products.size() < 2) {
                rlProduct2.setVisibility(View.GONE);
            } else {
                rlProduct2.setVisibility(View.VISIBLE);
                bindProduct(priceDecimals, quantityDecimals, products.get(1), 0, tvProductName2, tvProductQty2, tvProductPrice2);
            }
        }

        /**
         * Fills the three given views for one product, so both product slots share the same logic.
         */
        private void bindProduct(int priceDecimals, int quantityDecimals, OrderDetail.Product product, int i, TextView tvProductName, TextView tvProductQty,
                                 TextView tvProductPrice) {
            List<Product.Unit> unit = product.getSnapshot().getUnits().getUnitList();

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
                    // Quantities accumulate across spec details, while price and unit ids keep the
                    // last detail's values; e.g. quantities 2 and 3.5 give 5.5 at the last price.
                    // An empty list leaves all four values at zero.
                    qty = NumberUtil.add(qty, specsDetail.getQuantity());
                    price = specsDetail.getPrice();
                    qtyUnitId = specsDetail.getQuantityUnitId();
                    priceUnitId = specsDetail.getPriceUnitId();
                }
            }

            String qtyUnitName = ProductFormatter.getUnitName(unit, qtyUnitId);
            String priceUnitName = ProductFormatter.getUnitName(unit, priceUnitId);

            tvProductName.setText(ProductFormatter.getProductName(product.getSnapshot()));
            // Both lines put a fixed label before the value and a slash before the unit name.
            tvProductQty.setText("数量 " + MoneyFormatter.format(qty, quantityDecimals) + "/" + qtyUnitName);
            tvProductPrice.setText("售价 " + MoneyFormatter.format(price, priceDecimals) + "/" + priceUnitName);
        }
    }

    static class DateViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_date)
        TextView tvDate;

        public DateViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(DailySales dailySales) {
            // The header shows only the month and day of the summary's date.
            tvDate.setText(dateFormat.format(new Date(dailySales.getDate())));
        }
    }
}
