/*
 * Shows one order's detail screen: it reads an order id from the launching intent, asks the
 * presenter to load that order, and renders what the presenter returns through showSpecs. The
 * result fills a header of totals, status marks, tax, discount, address and remark, plus a
 * sortable list of line items. The presenter is built in onCreate and reaches this view through
 * setPresenter. Sorting, cost editing and completion go back to the presenter, and progress comes
 * back through showSaveResult and finish2. The order stored by showSpecs is shared by the
 * operations row, the cost dialog and the F1 key handler, so they see null until loading succeeds.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.List;

import kp.order.Order;
import kp.order.OrderDetail;
import kp.util.Address;

import xyz.renranex.framework.widget.textView.ExpandableTextView;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.FiltrateView;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.model.OrderItem;

public class OrderDetailActivity extends BaseActivity implements OrderDetailContract.OrderDetailView {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;

  @BindView(R.id.filtrate)
  FiltrateView filtrateView;

  @BindView(R.id.orderdetail_recycler_view)
  SwipeMenuRecyclerView rvOrderDetail;
  @BindView(R.id.tv_order_time)
  TextView tvOrderTime;
  @BindView(R.id.tv_order_serialid)
  TextView tvOrderSerialid;
  @BindView(R.id.tv_order_remark)
  ExpandableTextView tvOrderRemark;
  @BindView(R.id.tv_order_creator)
  TextView tvOrderCreator;

  @BindView(R.id.tv_total_money)
  TextView tvTotalMoney;
  @BindView(R.id.tv_amounts)
  TextView tvAmounts;
  @BindView(R.id.tv_customer_name)
  TextView tvCustomerName;

  @BindView(R.id.tv_order_privilege)
  TextView tvOrderPrivilege;
  @BindView(R.id.tv_order_tax)
  TextView tvOrderTax;
  @BindView(R.id.tv_customer_consignee_address)
  TextView tvConsigneeAddress;
  @BindView(R.id.ll_ViewTop)
  RelativeLayout llViewTop;
  @BindView(R.id.ll_customer_consignee_address)
  LinearLayout llConsigneeAddress;

  @BindView(R.id.ll_order_privilege)
  LinearLayout llOrderPrivilege;
  @BindView(R.id.ll_order_serialid)
  LinearLayout llOrderSerialid;
  @BindView(R.id.ll_order_remark)
  LinearLayout llOrderRemark;
  @BindView(R.id.ll_order_tax)
  LinearLayout llOrderTax;
  @BindView(R.id.ll_order_creator)
  LinearLayout llOrderCreator;
  @BindView(R.id.tv_order_status)
  TextView tvOrderStatus;
  @BindView(R.id.tv_order_status1)
  TextView tvOrderStatus1;//草稿单标记
  @BindView(R.id.iv_delivered_order)
  ImageView ivDeliveredOrder;//已出库标记
  @BindView(R.id.tv_gross_profit)
  TextView tvGrossProfit;
  @BindView(R.id.tv_debt)
  TextView tvDebt;

  @BindView(R.id.tv_order_operator)
  TextView tvOrderOperator;
  @BindView(R.id.tv_order_out_stock)
  TextView tvOrderOutStock;

  /**
   * Opens the operations screen with the loaded order as the "order" extra; before showSpecs has
   * stored an order, that extra is null.
   */
  @OnClick(R.id.rl_order_operation)
  public void onViewClicked() {
    Intent intent = new Intent(this, OrderOperationsActivity.class);
    intent.putExtra("order", order);
    startActivity(intent);
  }


  /**
   * Taken from the "orderId" intent extra, -1 when the extra is absent, and passed unchanged to
   * loadOrder.
   */
  private long orderId;
  /**
   * Line items from the last successful showSpecs; the adapter and the sort listener both work on
   * this same list.
   */
  private List<OrderItem> items;
  private OrderDetailAdapter adapter;
  private LinearLayoutManager layoutManager;

  private OrderDetailContract.OrderDetailPresenter presenter;
  /**
   * Sort currently applied to items; the sort listener compares against it so picking the active
   * column again does nothing.
   */
  private OrderDetail.SortType sortType = OrderDetail.SortType.ADD_TIME;
  private boolean overdue = false;
  /**
   * Set by finish2 so that onBackPressed reports result code 9024 to the caller.
   */
  private boolean resultChanged = false;
  /**
   * Records which scroll flags llViewTop holds, so its layout params are rewritten only when
   * first-row visibility actually changes rather than on every scroll state change.
   */
  private boolean topExpanded = true;
  private Order order;
  /**
   * Created once by showSaveResult and reused afterwards; tipTextView2 is its message view.
   */
  private Dialog loadingDialog;
  private TextView tipTextView2;

  /**
   * Reads the first visible position from layoutManager, so it depends on setupViews installing
   * that same instance on the recycler.
   */
  RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
      AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) llViewTop.getLayoutParams();
      if (layoutManager.findFirstVisibleItemPosition() == 0) {
        if (!topExpanded) {
          topExpanded = true;
          // scroll | enterAlways
          layoutParams.setScrollFlags(5);
          llViewTop.setLayoutParams(layoutParams);
        }
      } else {
        if (topExpanded) {
          topExpanded = false;
          // scroll | enterAlwaysCollapsed
          layoutParams.setScrollFlags(9);
          llViewTop.setLayoutParams(layoutParams);
        }
      }
    }
  };

  /**
   * When MyApplication.appActive is set, this only starts the login screen and builds neither
   * views nor presenter. Otherwise the blocking loading tip is shown before the order request, and
   * showSpecs calls hideProgress once the result arrives.
   */
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_order_detail);
      orderId = getIntent().getLongExtra("orderId", -1L);
      // setupViews reads presenter, and presenter is only assigned in setPresenter, so this
      // constructor has to pass itself back through setPresenter before setupViews runs.
      new OrderDetailPresenterImpl(this);
      setupViews();
      showBlockingTipRes(R.string.loading);
      presenter.loadOrder(orderId, pricePrecision, qualityPrecision, false);
    }
  }

  private void setupViews() {
    simpleTextActionBar.setTitle(getString(R.string.order_detail));
    simpleTextActionBar.rightTitle.setText(R.string.update_order_cost);
    simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showEditCostDialog();
      }
    });
    rvOrderDetail.setLayoutManager(new LinearLayoutManager(this));
    rvOrderDetail.setHasFixedSize(true);
    rvOrderDetail.setItemAnimator(new DefaultItemAnimator());
    adapter = new OrderDetailAdapter(true, pricePrecision);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        OrderItem orderItem = adapter.getItem(position);
        // Only items whose second product has status bit 0x10000 set open the spec detail screen;
        // other taps do nothing. The specs are copied into an array because arrays are
        // Serializable and fit in one intent extra.
        if ((orderItem.getSecondProduct().getStatus() & 0x10000L) != 0L) {
          startActivity(new Intent(OrderDetailActivity.this, SpecDetailActivity.class)
              .putExtra("extra_spec_detail",
                  (Serializable) orderItem.getSpecs().toArray(new OrderDetail.Product.SpecsDetail[1]))
              .putExtra("extra_qty_unit", orderItem.getUnitName(false)));
        }
      }
    });
    rvOrderDetail.setAdapter(adapter);
    filtrateView.setFiltrateItems(presenter.getColumnNames());
    filtrateView.setOnFiltrateItemSelect(new FiltrateView.OnFiltrateItemSelectListener() {
      @Override
      public void onFiltrateItemSelect(OrderDetail.SortType sortType) {
        // Re-sorts and redraws only when the chosen type differs from the current one, and records
        // the new type afterwards.
        if (OrderDetailActivity.this.sortType != sortType) {
          presenter.sortItems(items, sortType);
          adapter.notifyDataSetChanged();
          OrderDetailActivity.this.sortType = sortType;
        }
      }
    });
    // Replaces the manager set above; it must be the instance kept in layoutManager because
    // scrollListener queries it.
    layoutManager = new LinearLayoutManager(this);
    rvOrderDetail.setLayoutManager(layoutManager);
    rvOrderDetail.addOnScrollListener(scrollListener);
  }

  /**
   * On confirm the dialog is dismissed, the loading dialog is shown with message case 2, and the
   * presenter is asked to complete the loaded order.
   */
  private void showEditCostDialog() {
    OperationDialog operationDialog = new OperationDialog(this, R.string.update_order_cost_hint,
        1001);
    operationDialog.alignTitleLeft();
    operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
      @Override
      public void onConfirm(OperationDialog dialog, String editText) {
        dialog.dismiss();
        showSaveResult(true, 2);
        presenter.completeOrder(order);
      }
    });
    operationDialog.show();
  }

  /**
   * Expects result[0] to be the item list, result[1] the Order and result[2] the preformatted
   * amount text. With fewer than three entries or no order, it toasts a load failure and closes
   * the screen. Every money value is formatted with pricePrecision.
   */
  @Override
  public void showSpecs(Object[] result) {
    hideProgress();
    if (result != null && result.length >= 3 && result[1] != null) {
      items = (List<OrderItem>) result[0];
      order = (Order) result[1];
      adapter.setItems(items);
      String amounts = (String) result[2];

      tvTotalMoney.setText(MoneyFormatter.format(order.getReceivable(), pricePrecision, true));
      tvAmounts.setText(amounts);
      //毛利
      double profit = order.getReceivable() - order.getCost();
      // Gross profit is receivable minus cost, so receivable 200 with cost 150 shows 50; it goes
      // negative when cost exceeds receivable.
      tvGrossProfit.setText(MoneyFormatter.format(profit, pricePrecision, true));

      // Outstanding debt is receivable minus received: receivable 200 with 120 received shows 80.
      double debt = order.getReceivable() - order.getReceived();
      tvDebt.setText(MoneyFormatter.format(debt, pricePrecision, true));

      tvCustomerName.setText(presenter.getCustomerInfo(this));
      tvOrderTime.setText(DateUtils.format(order.getCreateTime(), "yyyy/MM/dd HH:mm:ss"));
      tvOrderCreator.setText(presenter.getCreatorName());
      tvOrderOperator.setText(presenter.getHandlerName());
      tvOrderOutStock
          .setText(presenter.getDepartmentName(ShoppingCart.getInstance().getOrderDepartmentId(order)));
      // Bit 0x20000 is the same bit showOrderStatus treats as deleted, so the cost-edit button
      // disappears for those orders.
      if ((order.getStatus() & 0x20000L) != 0L) {//已删除订单隐藏右上角按钮
        simpleTextActionBar.rightContainer.setVisibility(View.GONE);
      }

      filtrateView.setItemSelected(order.getOrderDetail().getSortType());
      showOrderStatus(order);

      double tax = order.getTax();
      double taxRate = order.getTaxRate();
      //税额
      if (tax != 0) {
        llOrderTax.setVisibility(View.VISIBLE);
        tvOrderTax.setText(MoneyFormatter.format(tax, pricePrecision, true));
      } else {
        // With no stored tax but a rate, the tax is backed out of the tax-inclusive receivable as
        // receivable × rate / (100 + rate): receivable 113 at rate 13 gives 113 × 13 / 113 = 13.
        // With both zero, the tax row keeps its layout visibility.
        if (taxRate != 0) {
          llOrderTax.setVisibility(View.VISIBLE);
          tvOrderTax.setText(MoneyFormatter.format(
              NumberUtil.multiply(order.getReceivable(),
                  NumberUtil.divide(taxRate, 100.0 + taxRate)), pricePrecision, true));
        }
      }
      //收货信息
      Address address = order.getOrderDetail().getAddress();
      // The address row appears when at least one of name, phone, formatted region or street text
      // is non-empty; the four parts are joined with the space string.
      if (address != null && (!TextUtils.isEmpty(address.getName()) ||
          !TextUtils.isEmpty(address.getPhone()) ||
          !TextUtils.isEmpty(AddressFormatter.format(address)) ||
          !TextUtils.isEmpty(address.getAddress()))) {
        String space = getString(R.string.space);
        StringBuilder builder = new StringBuilder(100);
        builder.append(address.getName()).append(space)
            .append(address.getPhone()).append(space)
            .append(AddressFormatter.format(address)).append(space)
            .append(address.getAddress());
        llConsigneeAddress.setVisibility(View.VISIBLE);
        tvConsigneeAddress.setText(builder.toString());
      }
      //草稿订单与云草稿订单没有以下视图
      if (order.getType() == Order.Type.DRAFT || order.getType() == Order.Type.CLOUD_DRAFT) {
        llOrderPrivilege.setVisibility(View.GONE);
        llOrderSerialid.setVisibility(View.GONE);
      } else {
        //流水号
        tvOrderSerialid.setText(order.getSerialId());
        // Discount is list price minus receivable net of tax: price 100, receivable 95 and tax 5
        // give 100 − (95 − 5) = 10. It is shown only when its magnitude exceeds 0.0001 and its
        // formatted text is not "0".
        double orderPrivilege2 = NumberUtil.subtract(order.getPrice(),
            NumberUtil.subtract(order.getReceivable(), tax));
        if (Math.abs(orderPrivilege2) > 0.0001) {
          String orderPrivilegeStr = MoneyFormatter.format(orderPrivilege2, pricePrecision, true);
          if (!orderPrivilegeStr.equals("0")) {
            llOrderPrivilege.setVisibility(View.VISIBLE);
            tvOrderPrivilege.setText(orderPrivilegeStr);
          }
        } else {
          tvOrderPrivilege.setVisibility(View.GONE);
        }
      }

      // With an empty remark, the remark view keeps whatever the layout gave it.
      if (!TextUtils.isEmpty(order.getRemark())) {
        tvOrderRemark.setText(order.getRemark());
      }

    } else {
      // Toasts the failure and closes the screen, since nothing usable was loaded.
      onIndexSelected(R.string.load_order_detail_faild);
      finish();
    }
  }



  /**
   * For non-drafts, overdue becomes true when more than 30 days have passed since creation: an
   * order created 31 days ago gives 31.0 > 30. Draft kinds keep the previous overdue value. The
   * mark is chosen in order: bit 0x20000 gives a grey deleted label; otherwise bit 0x10000 swaps
   * the label for the delivered image; otherwise non-drafts show the unshipped label, and drafts
   * show tvOrderStatus1 in red for local drafts or orange for cloud drafts.
   */
  public void showOrderStatus(Order order) {
    //草稿单与云草稿单不判断是否超过30天
    if (order.getType() != Order.Type.DRAFT && order.getType() != Order.Type.CLOUD_DRAFT) {
      DataManager dm = DataManager.getInstance();
      dm.refresh();
      // 8.64E07 ms = one day
      overdue = (MessageFormatter.now() - order.getCreateTime()) / 8.64E07 > 30.0;
    }
    if ((order.getStatus() & 0x20000L) != 0L) {
      tvOrderStatus.setText(tvOrderStatus.getContext().getString(R.string.deleted));
      tvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.translucence_black_color2));
      tvOrderStatus.setBackgroundResource(R.drawable.bg_gray_stroke);
    } else if ((order.getStatus() & 0x10000L) != 0L) {
      ivDeliveredOrder.setVisibility(View.VISIBLE);
      tvOrderStatus.setVisibility(View.GONE);
    } else {
      //订单状态显示
      if (order.getType() != Order.Type.DRAFT && order.getType() != Order.Type.CLOUD_DRAFT) {
        tvOrderStatus.setText(R.string.no_shipping);
        tvOrderStatus
            .setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color));
        tvOrderStatus.setBackgroundResource(R.drawable.bg_main_color_stroke);
      } else {
        tvOrderStatus1.setVisibility(View.VISIBLE);
        if (order.getType() == Order.Type.DRAFT) {
          tvOrderStatus1.setText(R.string.draft_order);
          tvOrderStatus1.setTextColor(ContextCompat.getColor(this, R.color.red));
          tvOrderStatus1.setBackgroundResource(R.drawable.bg_red_stroke);
        } else {
          tvOrderStatus1.setText(R.string.cloud_order);
          tvOrderStatus1.setTextColor(ContextCompat.getColor(this, R.color.order_debt_orange));
          tvOrderStatus1
              .setBackgroundResource(R.drawable.bg_orange_stroke);
        }
      }
    }
  }

  private void handleKeyAction(Order order) {

  }

  /**
   * The loading dialog is built on the first call only. neededResult 1 to 4 picks its message, and
   * any other value leaves the previous text, which is how finish2 hides it with -1. The show
   * argument alone decides whether it is shown or dismissed.
   */
  @Override
  public void showSaveResult(boolean show, int neededResult) {
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(this,
          getString(R.string.editing_order), false);
      tipTextView2 = (TextView) loadingDialog.findViewById(R.id.tipTextView);
    }
    switch (neededResult) {
      case 1:
        tipTextView2.setText(R.string.editing_order);
        break;
      case 2:
        tipTextView2.setText(R.string.add_product_loading);
        break;
      case 3:
        tipTextView2.setText(R.string.coyping_order);
        break;
      case 4:
        tipTextView2.setText(R.string.delivereding);
        break;
      default:
        break;
    }
    toggleDialog(loadingDialog, show);
  }

  /**
   * Hides the loading dialog, marks the result as changed and leaves through onBackPressed so the
   * caller receives code 9024.
   */
  @Override
  public void finish2() {
    showSaveResult(false, -1);
    resultChanged = true;
    onBackPressed();
  }

  /**
   * Result 9024 is set only after finish2; a plain back press leaves the result untouched.
   */
  @Override
  public void onBackPressed() {
    if (resultChanged) {
      setResult(9024);
    }
    super.onBackPressed();
  }

  /**
   * F1 is consumed only once an order is loaded; before that, and for every other key, the base
   * class decides.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled;
    switch (keyCode) {
      case KeyEvent.KEYCODE_F1:
        if (order != null) {
          handleKeyAction(order);
          handled = true;
        } else {
          handled = super.onKeyUp(keyCode, event);
        }
        break;
      default:
        handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  /**
   * Removed on stop and re-added in onRestart, which only follows onStop, so the recycler never
   * holds the listener twice.
   */
  @Override
  protected void onStop() {
    super.onStop();
    rvOrderDetail.removeOnScrollListener(scrollListener);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    rvOrderDetail.addOnScrollListener(scrollListener);
  }

  /**
   * Uses the same flag as onCreate, so onCancel is only called when the presenter was actually
   * created.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (!MyApplication.appActive) {
      presenter.onCancel();
    }
  }

  /**
   * Called back during presenter construction in onCreate; every later presenter call goes through
   * this field.
   */
  @Override
  public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Shows the given string resource as a toast; showSpecs uses it to report a failed load.
   */
  @Override
  public void onIndexSelected(int labelRes) {
    showToastRes(labelRes);
  }
}
