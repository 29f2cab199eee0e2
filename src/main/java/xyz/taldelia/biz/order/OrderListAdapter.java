/*
 * Feeds a list of Order objects into a RecyclerView, one row per order, with all rows sharing one
 * layout and one holder class. setOrders replaces the list and refreshes everything.
 * getItemViewType sorts each order into an ItemType from its status bits, type and creator, and
 * the inner holder fills the row's texts, colors and badges. The holder reads the adapter's
 * keyword and showOwner fields directly at bind time, while the decimal places are passed in, so
 * changes to any of them appear only when rows are bound again.
 */
package xyz.taldelia.biz.order;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.util.List;

import kp.corporation.Customer;
import kp.order.Order;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.TextHighlighter;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

/**
 * simple adapter
 */
public class OrderListAdapter extends BaseRecyclerAdapter {

    /**
     * Row categories whose ordinal is the view-type int, so reordering these constants changes the
     * numbers RecyclerView sees. createViewHolder ignores the type, so every category renders
     * through the same holder.
     */
    public enum ItemType {
        ITEM_TYPE_MINE_DRAFT_ORDER,
        ITEM_TYPE_OTHER_DRAFT_ORDER,
        ITEM_TYPE_UN_DELIVERED_ORDER,
        ITEM_TYPE_OTHER_UN_DELIVERED_ORDER,
        ITEM_TYPE_DELIVERED_ORDER,
        ITEM_TYPE_OBSOLETED,
        ITEM_TYPE_AUTO_DELIVERE,
        ;
    }

    /**
     * Null until setOrders is called; getItemCount treats null as empty.
     */
    private List<Order> orders;

    /**
     * Number of fraction digits for every money value in a row; defaults to 2.
     */
    private int decimalPlaces = 2;
    private String keyword = "";
    private boolean showOwner;

    public OrderListAdapter(boolean showOwner) {
        this.showOwner = showOwner;
    }

    /**
     * Does not notify the adapter, so the new keyword only affects highlighting and the product
     * badge on rows bound afterwards. An empty keyword turns both off.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    /**
     * Formats the creation date of the order at the given position as MM-dd.
     *
     * @param position item position, or -1 to format time 0
     * @return the formatted date, or an empty string when there are no orders
     */
    public String formatCreateDate(int position) {
        // Checked before the position, so with no orders even -1 yields an empty string.
        if (orders == null || orders.size() == 0) {
            return "";
        }

        // -1 formats timestamp 0 instead of reading an order; any other position must be a valid
        // index.
        long date = position != -1 ? orders.get(position).getCreateTime() : 0;
        return DateUtils.formatDate(date, "MM-dd");
    }

    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_order_list, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        return createOrderViewHolder(itemView, viewType);
    }

    public OrderViewHolder createOrderViewHolder(View itemView, int viewType) {
        return new OrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder returns an OrderViewHolder for every view type.
        bindOrder((OrderViewHolder) holder, position);
    }

    public void bindOrder(OrderViewHolder holder, int position) {
        holder.bind(orders.get(position), decimalPlaces);
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        Order order = orders.get(position);
        // Checks run in priority order. The deleted bit wins over everything; then DRAFT and
        // CLOUD_DRAFT (not CLOUD_GUEST_DRAFT) are split by creator; then the delivered bit is
        // tested before the auto-delivered bit. For example, status 0x30000 gives OBSOLETED, and a
        // non-draft with 0x90000 gives DELIVERED.
        ItemType itemType;
        // status bits: 0x20000 deleted, 0x10000 delivered, 0x80000 auto delivered
        if ((order.getStatus() & 0x20000L) != 0) {
            itemType = ItemType.ITEM_TYPE_OBSOLETED;
        } else if ((order.getType() == Order.Type.DRAFT || order.getType() == Order.Type.CLOUD_DRAFT)) {
            itemType = isCreatedByMe(order) ? ItemType.ITEM_TYPE_MINE_DRAFT_ORDER : ItemType.ITEM_TYPE_OTHER_DRAFT_ORDER;
        } else {
            if ((order.getStatus() & 0x10000L) != 0) {
                itemType = ItemType.ITEM_TYPE_DELIVERED_ORDER;
            } else if ((order.getStatus() & (0x80000L)) != 0) {
                itemType = ItemType.ITEM_TYPE_AUTO_DELIVERE;
            } else {
                itemType = isCreatedByMe(order) ? ItemType.ITEM_TYPE_UN_DELIVERED_ORDER : ItemType.ITEM_TYPE_OTHER_UN_DELIVERED_ORDER;
            }
        }
        return itemType.ordinal();
    }

    public boolean isCreatedByMe(Order order) {
        // Compares the order's creator id with the staff held by the current session, so the
        // session must hold a staff when rows are typed.
        return order.getCreatorId() == SessionManager.getInstance().getStaff().getStaffId();
    }

    /**
     * Non-static, so it can read the adapter's keyword and showOwner when binding.
     */
    class OrderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.rl_main_container)
        View rlRoot;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_order_mark)
        TextView tvOrderMark;
        @BindView(R.id.tv_order_serial_id)
        TextView tvOrderSerialId;
        @BindView(R.id.tv_order_status)
        TextView tvOrderStatus;
        @BindView(R.id.tv_order_own_count)
        TextView tvOrderOwnCount;
        @BindView(R.id.tv_order_own)
        TextView tvOrderOwn;
        @BindView(R.id.iv_delivered_logo)
        ImageView ivDeliveredLogo;
        @BindView(R.id.tv_contains_product)
        TextView tvContainsProduct;
        @BindView(R.id.tv_profit)
        TextView tvProfit;

        /**
         * Resolved once per holder from the application context and reused on every bind.
         */
        int colorTranslucent = ContextCompat.getColor(MyApplication.getInstance(), R.color.translucence_black_color2);
        int colorOrange = ContextCompat.getColor(MyApplication.getInstance(), R.color.order_status_orange);
        int colorMain = ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color);
        int colorRed = ContextCompat.getColor(MyApplication.getInstance(), R.color.red);


        public OrderViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching ViewBinding class; a layout missing
            // any of these ids fails here.
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        public void bind(Order order, int decimalPlaces) {
            // The shown name is customer_name_format filled with the order's customer name and the
            // corporation, used when the customer is found and has a corporation. Otherwise the
            // order's own customer name is shown, and an empty result falls back to the
            // individual_traveler string.
            String customerName = itemView.getContext().getString(R.string.customer_name_format);
            Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(order.getCustomerId());
            if (customer != null) {
                customerName = TextUtils.isEmpty(customer.getCorporation()) ? order.getCustomerName() : String.format(customerName, order.getCustomerName(), customer.getCorporation());
            } else {
                customerName = order.getCustomerName();
            }
            tvCustomerName.setText(TextUtils.isEmpty(customerName) ? tvCustomerName.getContext().getString(R.string.individual_traveler) : customerName);

            tvOrderSerialId.setTextColor(colorTranslucent);

            tvMoney.setText(MoneyFormatter.format(order.getReceivable(), decimalPlaces, true));

            String format = "HH:mm";
            String time = DateUtils.formatDate(order.getCreateTime(), format);

            // Without a serial id only the HH:mm time is shown; otherwise serial and time are
            // joined by two spaces, e.g. "A001  09:30".
            if (TextUtils.isEmpty(order.getSerialId())) {
                tvOrderSerialId.setText(time);
            } else {
                tvOrderSerialId.setText(order.getSerialId() + "  " + time);
            }

            // order mark is remask
            tvOrderMark.setText(order.getRemark());

            // The owner amount views follow showOwner first and are then forced hidden for the
            // three draft types. These include CLOUD_GUEST_DRAFT, which getItemViewType does not
            // treat as a draft.
            tvOrderOwn.setVisibility(showOwner ? View.VISIBLE : View.GONE);
            tvOrderOwnCount.setVisibility(showOwner ? View.VISIBLE : View.GONE);
            // drafts have no outstanding amount to show
            if (order.getType() == Order.Type.DRAFT || order.getType() == Order.Type.CLOUD_DRAFT || order.getType() == Order.Type.CLOUD_GUEST_DRAFT) {
                tvOrderOwn.setVisibility(View.GONE);
                tvOrderOwnCount.setVisibility(View.GONE);
            }
            // The outstanding amount is receivable minus received at decimalPlaces, so 100.5 and
            // 40 give 60.5. It is set even when the views are hidden.
            String money = MoneyFormatter.format(NumberUtil.subtract(decimalPlaces, order.getReceivable(), order.getReceived()), decimalPlaces, true);
            tvOrderOwnCount.setText(money);

            // Default background, replaced below for deleted orders; it is set on every bind so a
            // recycled row does not keep the deleted look.
            rlRoot.setBackgroundResource(R.drawable.btn_seletor);
            // BigDecimal.valueOf works from each double's decimal string, so 0.3 minus 0.1 gives
            // 0.2 rather than the 0.19999999999999998 of plain double subtraction.
            double grossProfit = BigDecimal.valueOf(order.getReceivable()).subtract(BigDecimal.valueOf(order.getCost())).doubleValue();
            tvProfit.setText(itemView.getResources().getString(R.string.gross_profit2) + MoneyFormatter.format(grossProfit, decimalPlaces, true));

            if ((order.getStatus() & 0x20000L) != 0) {
                // Strike-through is added here and cleared in the else branch, so a recycled row
                // never carries it over.
                tvOrderSerialId.getPaint().setFlags(tvOrderSerialId.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOrderStatus.setVisibility(View.VISIBLE);
                ivDeliveredLogo.setVisibility(View.GONE);
                tvOrderStatus.setText(tvOrderStatus.getContext().getString(R.string.deleted));
                tvOrderStatus.setTextColor(colorTranslucent);
                tvOrderStatus.setBackgroundResource(R.drawable.bg_gray_stroke);

                rlRoot.setBackgroundResource(R.drawable.gray_three_fb_selector);

            } else {
                tvOrderSerialId.getPaint().setFlags(tvOrderSerialId.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

                // Delivered orders show only the logo. The auto-delivered bit is not checked here,
                // so such orders fall to the label branch below.
                if ((order.getStatus() & 0x10000L) != 0) {
                    ivDeliveredLogo.setVisibility(View.VISIBLE);
                    tvOrderStatus.setVisibility(View.GONE);
                } else {
                    tvOrderStatus.setVisibility(View.VISIBLE);
                    ivDeliveredLogo.setVisibility(View.GONE);
                    if (order.getType() == Order.Type.DRAFT) {
                        tvOrderStatus.setText(R.string.draft_order);
                        tvOrderStatus.setTextColor(colorRed);
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_red_stroke);
                    } else if (order.getType() == Order.Type.CLOUD_DRAFT) {
                        tvOrderStatus.setText(R.string.cloud_order);
                        tvOrderStatus.setTextColor(colorOrange);
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_orange_stroke);
                    } else {
                        tvOrderStatus.setText(tvOrderStatus.getContext().getString(R.string.no_shipping));
                        tvOrderStatus.setTextColor(colorMain);
                        tvOrderStatus.setBackgroundResource(R.drawable.bg_main_color_stroke);
                    }
                }
            }

            // get highlighted
            if (!TextUtils.isEmpty(keyword)) {
                // Applied after all three texts are set above, so highlighting works on the final
                // strings.
                TextHighlighter.highlightText(tvCustomerName, keyword);
                TextHighlighter.highlightText(tvOrderMark, keyword);
                TextHighlighter.highlightText(tvOrderSerialId, keyword);

                // The product badge appears only while a keyword is active and the order's
                // getIsProductShoot flag is true; with no keyword it is always hidden.
                if (order.getIsProductShoot()) {
                    tvContainsProduct.setVisibility(View.VISIBLE);
                } else {
                    tvContainsProduct.setVisibility(View.GONE);
                }
            } else {
                tvContainsProduct.setVisibility(View.GONE);
            }


        }
    }
}
