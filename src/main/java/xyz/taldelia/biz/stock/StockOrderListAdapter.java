/*
 * Shows a month's stock orders as rows in a RecyclerView, with one view holder per order.
 * setOrders supplies the list and refreshes the rows, and getItemViewType maps each order's type
 * to a draft or normal view type, which the hosting screen uses to decide which rows get a delete
 * swipe menu. onBindViewHolder hands each order to StockOrderViewHolder.bind, which fills the
 * texts and picks the delivered logo, draft label or deleted label. The keyword set through
 * setKeyword is shared by all holders and drives highlighting on later binds, and getDateText
 * gives the date text for the sticky section headers.
 */
package xyz.taldelia.biz.stock;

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

import java.util.List;

import kp.order.StockOrder;

import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.TextHighlighter;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class StockOrderListAdapter extends BaseRecyclerAdapter {

  private StockOrderListContract.Presenter listener;
  /**
   * Stays null until setOrders is called, which is why getItemCount treats null as zero rows.
   */
  private List<StockOrder> orders;
  private int pricePrecision;
  /**
   * Starts empty, so no highlighting happens until a search keyword is set.
   */
  private String keyword = "";

  public StockOrderListAdapter(StockOrderListContract.Presenter listener, int pricePrecision) {
    this.listener = listener;
    this.pricePrecision = pricePrecision;
  }

  public void setOrders(List<StockOrder> orders) {
    this.orders = orders;
    notifyDataSetChanged();
  }

  public void setKeyword(String keyword) {
    // Does not notify the RecyclerView, so the keyword only shows on rows bound after this call,
    // such as after the next setOrders.
    this.keyword = keyword;
  }

  /**
   * 清空订单列表
   */
  public void clearOrders() {
    // Clears the same list object that was passed to setOrders, because the adapter keeps that
    // reference rather than a copy.
    orders.clear();
    notifyDataSetChanged();
  }

  public List<StockOrder> getOrders() {
    return orders;
  }

  public enum OrderItemType {
    ITEM_TYPE_DRAFT_STOCK_ORDER,
    ITEM_TYPE_NORMAL_STOCK_ORDER
  }

  @Override
  public int getItemViewType(int position) {
    // An order with type 1 gets ordinal 0, the draft type, and any other type gets ordinal 1, the
    // normal type. The fragment's swipe menu creator compares against these ordinals.
    return orders.get(position).getType() == 1 ? OrderItemType.ITEM_TYPE_DRAFT_STOCK_ORDER.ordinal()
            : OrderItemType.ITEM_TYPE_NORMAL_STOCK_ORDER.ordinal();
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_stock_order_list, parent, false);
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
    return newViewHolder(itemView, viewType);
  }

  public StockOrderViewHolder newViewHolder(View itemView, int viewType) {
    return new StockOrderViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((StockOrderViewHolder) holder, position);
  }

  public void bindHolder(StockOrderViewHolder holder, int position) {
    StockOrder order = orders.get(position);
    holder.bind(order, pricePrecision);
  }

  @Override
  public int getItemCount() {
    return orders != null ? orders.size() : 0;
  }


  public class StockOrderViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_provider_name)
    TextView tvProviderName;
    @BindView(R.id.tv_order_mark)
    TextView tvOrderMark;
    @BindView(R.id.tv_order_serial_id)
    TextView tvOrderSerialId;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_contains_product)
    TextView tvContainsProduct;
    @BindView(R.id.iv_delivered_logo)
    ImageView ivOrderDelivered;

    public StockOrderViewHolder(View itemView) {
      super(itemView);
      // ButterKnife fills the @BindView fields below from itemView through
      // StockOrderListAdapter$StockOrderViewHolder_ViewBinding.
      ButterKnife.bind(this, itemView);
    }

    public void bind(StockOrder order, int pricePrecision) {
      //拼装serialId和时间
      String serialId = order.getSerialId();
      String time = DateUtils.formatDate(order.getCreateTime(), "HH:mm");
      // Joins the serial id and the creation time, so serial "SO12" created at 09:05 reads "SO12
      // 09:05".
      tvOrderSerialId.setText(String.format("%1$s %2$s", serialId, time));

      String corporationName = order.getProviderName();
      String realCorporationName = order.getProviderCorporation();
      // Prefers the provider corporation, then the provider name. For example, an empty
      // corporation with the name "North Depot" shows "North Depot", and if both are empty the
      // next line falls back to the default_provider string.
      realCorporationName = TextUtils.isEmpty(realCorporationName) ?
              (TextUtils.isEmpty(corporationName) ? "" : corporationName) : realCorporationName;
      realCorporationName = TextUtils.isEmpty(realCorporationName) ? itemView.getContext().getString(R.string.default_provider) : realCorporationName;
      tvProviderName.setText(realCorporationName);

      // Formats the sendable amount with the price precision given by the fragment.
      tvMoney.setText(MoneyFormatter.format(order.getSendable(), pricePrecision, true));
      tvOrderMark.setText(order.getRemark());

      // Holders are recycled. With no keyword, tvContainsProduct is hidden.
      if (!TextUtils.isEmpty(keyword)) {
        // Highlighting runs after the setText calls above, because setText replaces any earlier
        // highlighted text in the recycled views.
        TextHighlighter.highlightText(tvProviderName, keyword);
        TextHighlighter.highlightText(tvOrderMark, keyword);
        TextHighlighter.highlightText(tvOrderSerialId, keyword);
        if (order.getIsProductShoot()) {
          tvContainsProduct.setVisibility(View.VISIBLE);
        } else {
          tvContainsProduct.setVisibility(View.GONE);
        }
      } else {
        tvContainsProduct.setVisibility(View.GONE);
      }

      //处理已经或者未删除的情况
      if (order.getType() != 1 && (order.getStatus() & 0x20000L) == 0L) {
        ivOrderDelivered.setVisibility(View.VISIBLE);
        tvOrderStatus.setVisibility(View.GONE);
        // The strike-through flag lives on the recycled view's Paint, so every branch sets or
        // clears it explicitly so that no leftover strike remains from a previous order.
        tvOrderSerialId.getPaint().setFlags(tvOrderSerialId.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
      } else {
        ivOrderDelivered.setVisibility(View.GONE);

        int backgroundRes;
        String orderStatusText;
        int fontColor;
        if (order.getType() == 1) { //草稿单
          tvOrderStatus.setVisibility(View.VISIBLE);
          tvOrderSerialId.getPaint().setFlags(tvOrderSerialId.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
          orderStatusText = tvOrderStatus.getContext().getString(R.string.draft_order);
          fontColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.red);
          backgroundRes = R.drawable.bg_red_stroke;
        } else {
          tvOrderStatus.setVisibility(View.VISIBLE);
          tvOrderSerialId.getPaint().setFlags(tvOrderSerialId.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
          orderStatusText = tvOrderStatus.getContext().getString(R.string.deleted);
          fontColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.translucence_black_color2);
          backgroundRes = R.drawable.bg_gray_stroke;
        }

        tvOrderStatus.setText(orderStatusText);
        tvOrderStatus.setTextColor(fontColor);
        tvOrderStatus.setBackgroundResource(backgroundRes);
      }
    }
  }

  public String getDateText(int position) {
    // Gives the MM-dd date of the row's creation time. Position -1 formats timestamp 0 instead of
    // reading the list.
    long date = position != -1 ? orders.get(position).getCreateTime() : 0L;
    return DateUtils.formatDate(date, "MM-dd");
  }
}
