/*
 * Shows one stock order: onCreate binds the views, builds the item list and asks the presenter to
 * load the order by the id from the intent, while a blocking loading tip stays up. The presenter
 * later calls showDetail with an array holding the item list, the order and the amounts text.
 * showDetail fills the header, picks the status badge and hands the items to
 * StockOrderShoppingCartAdapter, and it asks the presenter for names about the same order. A
 * scroll listener changes the collapsing header's scroll flags as the list leaves or returns to
 * its first item; setupRecyclerView and onRestart add it and onStop removes it.
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.List;

import kp.order.StockOrder;

import xyz.renranex.framework.widget.textView.ExpandableTextView;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.order.orderDetail.SpecDetailActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.model.StockItem;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockOrderDetailActivity extends BaseActivity implements
    StockOrderDetailContract.StockOrderDetailView {

  @BindView(R.id.orderdetail_recycler_view) SwipeMenuRecyclerView rvOrderDetail;
  @BindView(R.id.simpleTextActionBar) SimpleActionBar simpleTextActionBar;
  @BindView(R.id.tv_order_time) TextView tvStockOrderTime;
  @BindView(R.id.tv_order_serialid) TextView tvOrderSerialid;
  @BindView(R.id.tv_order_creator) TextView tvOrderCreator;
  @BindView(R.id.tv_total_money) TextView tvTotalMoney;
  @BindView(R.id.tv_amounts) TextView tvAmounts;
  @BindView(R.id.tv_provider) TextView tvProvider;
  @BindView(R.id.ll_ViewTop) RelativeLayout llViewTop;
  @BindView(R.id.ll_order_creator) LinearLayout llOrderCreator;
  @BindView(R.id.ll_order_serialid) LinearLayout llStockOderSerialid;
  @BindView(R.id.tv_order_status) TextView tvOrderStatus;
  @BindView(R.id.tv_order_status1) TextView tvOrderStatus1;
  @BindView(R.id.tv_order_operator) TextView tvOrderOperator;
  @BindView(R.id.tv_order_out_stock) TextView tvOrderOutStock;
  @BindView(R.id.tv_order_remark) ExpandableTextView tvOrderRemark;
  @BindView(R.id.iv_delivered_order) ImageView ivDeliveredOrder;

  private long stockOrderId;
  private StockOrderDetailContract.StockOrderDetailPresenter presenter;
  private StockOrderShoppingCartAdapter adapter;
  private List<StockItem> items;
  private StockOrder order;
  private LinearLayoutManager layoutManager;
  /**
   * Starts true to match a list that opens at its first item, so the header flags are first
   * rewritten when the list scrolls away from it.
   */
  private boolean atTop = true;
  // Switches the header's scroll flags depending on whether the list is at its first item.
  RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) llViewTop.getLayoutParams();
      // Flags are rewritten only when atTop flips, so repeated scroll state changes within the
      // same region do not call setLayoutParams again; 5 is the flag set used at the top and 9 the
      // one used once scrolled.
      if (layoutManager.findFirstVisibleItemPosition() == 0) {
        if (!atTop) {
          atTop = true;
          params.setScrollFlags(5);
          llViewTop.setLayoutParams(params);
        }
      } else {
        if (atTop) {
          atTop = false;
          params.setScrollFlags(9);
          llViewTop.setLayoutParams(params);
        }
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When appActive is set, the screen opens login and returns before setContentView, so on that
    // path nothing is bound and no presenter exists.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
      return;
    }

    setContentView(R.layout.activity_stock_order_detail);
    ButterKnife.bind(this);
    // A missing extra yields -1, which is passed on to the presenter unchanged.
    stockOrderId = getIntent().getLongExtra("stock_order_id", -1);
    // The constructor hands itself back through setPresenter, which sets presenter. It must run
    // before loadOrder is called.
    new StockOrderDetailPresenterImpl(this);
    setupRecyclerView();
    // hideProgress at the start of showDetail clears the tip; the presenter's success and error
    // paths both end in showDetail.
    showBlockingTipRes(R.string.loading);
    // pricePrecision and qualityPrecision are inherited fields; the presenter passes them on to
    // build the item rows.
    presenter.loadOrder(stockOrderId, StockOrderDetailActivity.this.pricePrecision,
        StockOrderDetailActivity.this.qualityPrecision);
  }

  private void setupRecyclerView() {
    simpleTextActionBar.setTitle(getString(R.string.stock_order_detail));
    // The manager set after the adapter replaces this one; the scroll listener reads the
    // layoutManager field, which holds the manager actually attached.
    rvOrderDetail.setLayoutManager(new LinearLayoutManager(this));
    rvOrderDetail.setHasFixedSize(true);
    rvOrderDetail.setItemAnimator(new DefaultItemAnimator());

    adapter = new StockOrderShoppingCartAdapter(true);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        StockItem item = adapter.getItem(position);
        // Only items whose second product has status bit 0x10000 open the spec detail screen; in
        // stock mode the adapter gives those same rows a selector background.
        if ((item.getSecondProduct().getStatus() & 0x10000) != 0) {
          startActivity(
              new Intent(StockOrderDetailActivity.this, SpecDetailActivity.class)
                  .putExtra("extra_stock_spec_detail",
                      (Serializable) item.getSpecs().toArray(new StockOrder.Product.SpecsDetail[1]))
                  .putExtra("extra_qty_unit", item.getAltUnitName(true))
          );
        }
      }
    });
    rvOrderDetail.setAdapter(adapter);
    layoutManager = new LinearLayoutManager(this);
    rvOrderDetail.setLayoutManager(layoutManager);
    rvOrderDetail.addOnScrollListener(scrollListener);
  }

  /**
   * Puts back the scroll listener that onStop removed, so it is attached once per visible period
   * instead of being added twice.
   */
  @Override
  protected void onRestart() {
    super.onRestart();
    rvOrderDetail.addOnScrollListener(scrollListener);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // On the login path no views were bound.
    if (rvOrderDetail != null) {
      rvOrderDetail.removeOnScrollListener(scrollListener);
    }
  }

  @Override
  public void setPresenter(StockOrderDetailContract.StockOrderDetailPresenter value) {
    this.presenter = value;
  }

  @Override
  public void onIndexSelected(int index) {
  }

  /**
   * Expects object[0] to be the List of StockItem, object[1] the StockOrder and object[2] the
   * amounts text; a null array, fewer than three entries or no order shows a toast and closes the
   * screen.
   */
  @Override
  public void showDetail(Object[] object) {
    hideProgress();
    if (object == null || object.length < 3 || object[1] == null) {
      Toast.makeText(getApplicationContext(), R.string.load_order_detail_faild, Toast.LENGTH_SHORT)
          .show();
      finish();
    } else {
      items = (List<StockItem>) object[0];
      order = (StockOrder) object[1];
      String amounts = (String) object[2];
      tvTotalMoney
          .setText(MoneyFormatter.format(this.order.getSendable(), pricePrecision, true));
      tvAmounts.setText(amounts);
      // These getters read the presenter's own order field, which was set before the array was
      // built, so they describe the same order as object[1].
      tvProvider.setText(presenter.getProviderName());
      tvStockOrderTime
          .setText(DateUtils.format(this.order.getCreateTime(), "yyyy/MM/dd HH:mm:ss"));
      tvOrderSerialid.setText(this.order.getSerialId());
      tvOrderCreator.setText(presenter.getCreatorName());
      tvOrderOperator.setText(presenter.getOperatorName());
      tvOrderOutStock.setText(presenter.getDepartmentName(
          PurchaseManager.getInstance().getOrderDepartmentId(this.order)));
      if (order.getType() == 1) {
        tvOrderSerialid.setVisibility(View.GONE);
      }
      // With a remark present, the creator row gets a bottom margin of p4; the params object is
      // edited in place without setLayoutParams, so the change appears on the next layout pass.
      if (!TextUtils.isEmpty(order.getRemark())) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llOrderCreator
            .getLayoutParams();
        layoutParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.p4));
      }
      adapter.setItems(items);
      if ((order.getStatus() & 0x10000) != 0 || (order.getStatus() & 0x20000) != 0) {
        simpleTextActionBar.rightContainer.setVisibility(View.GONE);
      }
      if (!TextUtils.isEmpty(order.getRemark())) {
        tvOrderRemark.setText(order.getRemark());
      }
      // Bit 0x20000 takes priority over the order type: the gray deleted badge is shown and
      // neither the draft badge nor the delivered image is set. Otherwise type 1 hides the serial
      // row and shows the red draft badge, type 0 shows the delivered image, and other types leave
      // the badges as laid out.
      if ((order.getStatus() & 0x20000) != 0) {
        tvOrderStatus.setVisibility(View.VISIBLE);
        tvOrderStatus.setText(tvOrderStatus.getContext().getString(R.string.deleted));
        tvOrderStatus.setTextColor(
            android.support.v4.content.ContextCompat.getColor(this, R.color.translucence_black_color2));
        tvOrderStatus.setBackgroundResource(R.drawable.bg_gray_stroke);
      } else {
        if (order.getType() == 1) {
          llStockOderSerialid.setVisibility(View.GONE);
          tvOrderStatus1.setVisibility(View.VISIBLE);
          tvOrderStatus1.setText(R.string.draft_order);
          tvOrderStatus1.setTextColor(android.support.v4.content.ContextCompat.getColor(this, R.color.red));
          tvOrderStatus1.setBackgroundResource(R.drawable.bg_red_stroke);
        } else if (order.getType() == 0) {
          ivDeliveredOrder.setVisibility(View.VISIBLE);
          tvOrderStatus.setVisibility(View.GONE);
        }
      }
    }
  }
}
