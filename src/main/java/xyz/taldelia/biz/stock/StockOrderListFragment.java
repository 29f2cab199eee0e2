/*
 * Shows one month's stock orders and lets the user filter them by order kind, staff member and
 * search keyword, refresh them, page through them and delete drafts. Every query goes through
 * requestOrders, which stores the current filter, staff id and keyword in fields and builds a
 * ViewRequest for the month of `date`. It then passes the request to the presenter, and the
 * presenter answers through showOrders, setHasMore and setLoading2. The fromSearch flag, set
 * through setLoading, switches the screen into search mode: the search bar, action bar and
 * pull-to-refresh are hidden, and nothing loads until showMessage delivers a keyword.
 * onActivityCreated calls presenter.onConfirm and onDestroy calls presenter.onCancel, bracketing
 * the presenter's work.
 */
package xyz.taldelia.biz.stock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.order.StockOrder;
import kp.util.ViewRequest;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.NetworkUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.sticky.HeaderProvider;
import xyz.renranex.widget.sticky.StickyHeaderDecoration;
import xyz.taldelia.R;
import xyz.taldelia.activity.SearchActivity;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.base.LoadingView;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.KeyInputUtil;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.FilterView;
import xyz.taldelia.framework.widget.KpClassicPtrHeader;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.WarningDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockOrderListFragment extends BaseFragment implements StockOrderListContract.View2,
        LoadingView {

  @BindView(R.id.rv_stock_order_list)
  SwipeMenuRecyclerView recyclerView;
  @BindView(R.id.ptr_header)
  KpClassicPtrHeader ptrHeader;
  @BindView(R.id.iv_date)
  ImageView ivDate;
  @BindView(R.id.simple_action_bar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.refreshLayout)
  SmartRefreshLayout refreshLayout;
  @BindView(R.id.fv_filter)
  FilterView filterView;
  @BindView(R.id.pb_loading)
  AVLoadingIndicatorView pbLoading;
  @BindView(R.id.ll_search)
  LinearLayout llSearch;

  private StockOrderListAdapter adapter;
  private StockOrderListContract.Presenter presenter;
  private LinearLayoutManager layoutManager;
  /**
   * Any day in the month being shown. requestOrders turns it into that month's time range, and the
   * date picker replaces it with the first day of the chosen month.
   */
  private Date date;
  private PopupWindow datePopup;
  /**
   * The last request built by requestOrders, kept so refreshOrders can pass it to the presenter
   * again.
   */
  private ViewRequest request;
  /**
   * Filled only through setLoading. It must be set before onActivityCreated for initView and
   * initRefreshLayout to enter search mode.
   */
  private boolean fromSearch;
  private Dialog loadingDialog;
  private TextView loadingTipView;
  /**
   * Mirrors the presenter's has-more answer so onLoadmore does nothing once the last page is
   * loaded.
   */
  private boolean loadMoreEnabled = true;
  private String searchKeyword;
  /**
   * "-1" means no staff filter, because requestOrders adds the staff option only for other ids.
   */
  private String staffFilter = "-1"; // 根据员工筛选订单。
  private int filterIndex = 0; // 过滤类型。

  @Override
  public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_stock_order_list, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    //使用当前日期
    date = new Date();
    initView();
    // setPresenter must run before this, since initView and onConfirm use presenter.
    presenter.onConfirm();
    // In search mode the list stays empty until showMessage brings a keyword.
    if (!fromSearch) {
      refreshOrders();
    }
  }

  private void initView() {

    initRefreshLayout();
    if (!fromSearch) {
      llSearch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SearchActivity.start(getActivity(), 2);
        }
      });
    } else {
      llSearch.setVisibility(View.GONE);
      simpleTextActionBar.setVisibility(View.GONE);
    }
    ivDate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //显示日期窗口
        datePopup = DatePickerHelper.showSingleDatePopup(getActivity(), presenter.getCreateDate(), date, datePickListener);
        ScreenUtil.showPopupWindow(getActivity(), llSearch, datePopup);
      }
    });
    // The adapter gets the presenter, which means setPresenter must run before this point.
    adapter = new StockOrderListAdapter(presenter, pricePrecision);
    adapter.setOnItemClickListener(itemClickListener);
    layoutManager = new LinearLayoutManager(getActivity());

    //添加分割线
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
    dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.list_divider));

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setSwipeMenuCreator(swipeMenuCreator);
    recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(adapter);
    // Added after setAdapter because the header provider reads dates from the adapter.
    initStickyHeader();
    initFilterView();
    // 当前时间。
    Calendar calendar = ConfigManager.getInstance().getCalendar();
    // 设置文本。
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;

    // updateTitle uses only the month argument, so the year is passed but does not appear in the
    // title.
    updateTitle(year + "", month + "");
  }

  private void initStickyHeader() {
    StickyHeaderDecoration decoration = StickyHeaderDecoration.Builder.of(new HeaderProvider() {
      @Override
      public String getHeaderText(int position) {
        // Each row's header text is its MM-dd creation date from the adapter.
        return adapter.getDateText(position);
      }

      @Override
      public View getHeaderView(int position) {
        // A fresh header view is inflated on each call and filled with the same date text.
        View view = getActivity().getLayoutInflater().inflate(R.layout.order_item_time_header, null, false);
        ((TextView) view.findViewById((R.id.tv_order_date))).setText(adapter.getDateText(position));
        return view;
      }
    }).setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.p60))
            .build();
    recyclerView.addItemDecoration(decoration);
  }

  private void initFilterView() {
    // The order of this list matches the switch cases in requestOrders: 0 all, 1 normal, 2 draft,
    // 3 obsoleted or deleted.
    List<String> filters = Arrays.asList(getString(R.string.all), getString(R.string.normal_stock_order),
            getString(R.string.draft_order), getString(R.string.obseleted_order));

    filterView.setData(filters, this.presenter.getStaffList());
    filterView.setOnFilterItemClickListener(new FilterView.FilterItemClickListener() {
      @Override
      public void onItemSelected1(int position, Object item) {
        // In search mode a filter change is ignored until a keyword exists. Otherwise
        // requestOrders would run the query without the keyword option.
        if (!fromSearch ||
                (!TextUtils.isEmpty(searchKeyword))
            ) {
          requestOrders(position, staffFilter, searchKeyword);
        }
      }

      @Override
      public void onItemSelected2(int position, Object item) {
        Staff staff = (Staff) item;
        if (!fromSearch ||
                (!TextUtils.isEmpty(searchKeyword))
            ) {
          // Keeps the current order-kind filter and changes only the staff id, turned into a
          // string for the request option.
          requestOrders(filterIndex, staff.getStaffId() + "", searchKeyword);
        }
      }
    });
  }

  private void initRefreshLayout() {
    ptrHeader.setProgressBitmap(null);
    ptrHeader.setEnableLastTime(false);
    ptrHeader.setArrowBitmap(null);
    ptrHeader.setFinishDuration(0);
    refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshLayout) {
        // The refresh animation is finished right after the request is sent, without waiting for
        // the presenter's result.
        requestOrders(filterIndex, staffFilter, searchKeyword);
        refreshLayout.finishRefresh();
      }
    });

    // Pull-to-refresh is available only outside search mode.
    refreshLayout.setEnableRefresh(!fromSearch);
    refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
      @Override
      public void onLoadmore(RefreshLayout refresh) {
        if (loadMoreEnabled) {
          // Paging is left to the presenter. setLoading2(false) later ends the load-more
          // animation.
          presenter.refreshOrders();
        }
      }
    });
  }

  private OnItemClickListener itemClickListener = new
          OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
              // The click position indexes the adapter's current list, and the detail screen
              // receives only the order id.
              StockOrder order = adapter.getOrders().get(position);
              Intent intent = new Intent(getContext(), StockOrderDetailActivity.class);
              intent.putExtra("stock_order_id", order.getStockOrderId());
              startActivity(intent);
            }
          };

  private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
      int width = getResources().getDimensionPixelSize(R.dimen.p130);
      // Only draft rows, ordinal 0 from getItemViewType, get a right-side delete item, so normal
      // rows have no swipe menu items.
      if (viewType == StockOrderListAdapter.OrderItemType.ITEM_TYPE_DRAFT_STOCK_ORDER.ordinal()) {
        SwipeMenuItem actionItem = new SwipeMenuItem(getActivity())
                .setBackground(R.drawable.selector_red)
                .setText(getString(R.string.delete))
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenu.addMenuItem(actionItem);
      }
    }
  };

  private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
    @Override
    public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuCloser) {
      int adapterPosition = menuCloser.getAdapterPosition(), menuPosition = menuCloser.getPosition(), direction = menuCloser.getDirection();
      // The menu is closed before any checks, so it closes even when the click is ignored.
      menuCloser.closeMenu();
      if (adapterPosition != -1) {
        // Direction -1 with menu index 0 is the single delete item that swipeMenuCreator adds. The
        // size check guards against a list that changed after the swipe began.
        if (direction == -1 && menuPosition == 0 && adapter.getOrders() != null && adapter.getOrders().size() > adapterPosition) {
          StockOrder order = adapter.getOrders().get(adapterPosition);
          if (order.getType() == 1) {
            confirmDeleteDraft(order);
          }
        }
      }
    }
  };

  // 删除草稿单前检查网络和正在编辑的订单，再弹出确认框
  private void confirmDeleteDraft(final StockOrder order) {
    // Checks run in order: no network shows a warning, then an order with the same id held by
    // PurchaseManager shows a hint toast, and only otherwise is the confirm dialog shown.
    if (!NetworkUtils.isConnected()) {
      WarningDialog.show(getActivity(), getString(R.string.network_anomaly));
    } else if (PurchaseManager.getInstance().getStockOrder() != null
            && PurchaseManager.getInstance().getStockOrder().getStockOrderId() == order.getStockOrderId()) {
      onIndexSelected(R.string.obsoleted_hint1);
    } else {
      OperationDialog dialog = new OperationDialog(getActivity(), R.string.sure_obsoleted1, 1001);
      dialog.alignTitleCenter();
      dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
        @Override
        public void onConfirm(OperationDialog confirmDialog, String text) {
          confirmDialog.dismiss();
          // Shows the loading dialog with the "deleting" text (id 1) before the save request
          // starts.
          setListState(true, 1);
          // The order is immutable, so a builder copy ORs 2 into its status and the rebuilt order
          // is sent to the presenter.
          StockOrder.Builder builder = order.toBuilder().setStatus(order.getStatus() | 2L);
          presenter.saveOrder(builder.build());
        }
      });
      dialog.show();
    }
  }

  @Override
  public void setPresenter(StockOrderListContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int resourceId) {
    // Also used by confirmDeleteDraft as a plain toast helper for a string resource.
    showToastRes(resourceId);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with onConfirm in onActivityCreated.
    presenter.onCancel();
  }

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Turns the key code into text. When it yields any, search opens with that keyword and the key
    // counts as handled. Otherwise false lets the key pass on.
    String keyword = KeyInputUtil.getInputText(keyCode);
    if (!TextUtils.isEmpty(keyword)) {
      SearchActivity.start(getActivity(), 2, keyword);
      handled = true;
    }
    return handled;
  }

  /**
   * Rebuilds the request from the stored filter index, staff id and keyword, then hands it to
   * presenter.loadOrders.
   */
  public void refreshOrders() {
    requestOrders(filterIndex, staffFilter, searchKeyword);

    presenter.loadOrders(request);
  }

  @Override
  public void showOrders(ArrayList<StockOrder> saleOrders, boolean hasNext) {
    pbLoading.setVisibility(View.GONE);
    // Replaces the whole list. When there is no further page, the list scrolls back to the top.
    adapter.setOrders(saleOrders);
    if (!hasNext) {
      recyclerView.smoothScrollToPosition(0);
    }
    // The header title counts the orders received, so 25 orders reads "共25张订单".
    ptrHeader.setTitle("共" + saleOrders.size() + "张订单");
  }

  @Override
  public void setLoading2(boolean loading) {
    if (!loading) {
      // Ending load-more with a delay of 0 stops its animation at once when the presenter reports
      // that loading is done.
      refreshLayout.finishLoadmore(0);
    }
  }

  @Override
  public void setHasMore(boolean has) {
    loadMoreEnabled = has;
    // Both the stored flag and the layout's load-more switch follow the presenter, so no further
    // load-more events are triggered.
    refreshLayout.setEnableLoadmore(has);
  }

  @Override
  public void setLoading(boolean loading) {
    // The flag is stored as fromSearch, so it changes how later requests and the initial view
    // setup behave.
    fromSearch = loading;
  }

  @Override
  public void showMessage(String message) {
    // A non-empty message is treated as a search keyword. It sets highlighting in the adapter and
    // re-queries with the current filters.
    if (!TextUtils.isEmpty(message)) {
      adapter.setKeyword(message);
      requestOrders(filterIndex, staffFilter, message);
    }
  }

  @Override
  public void hideLoading() {
    // Empties the list in place and drops the highlight keyword.
    adapter.clearOrders();
    adapter.setKeyword("");
  }

  private void requestOrders(int orderType, String staffId, String keyword) {

    // These parameters are stored first so that refresh, date pick and filter callbacks can repeat
    // the same query later.
    filterIndex = orderType;
    staffFilter = staffId;
    searchKeyword = keyword;

    // Element 0 and element 1 of the month range become the minimum and maximum creation times of
    // the request.
    long[] timeArray = DateUtils.getMonthRange(date);
    switch (orderType) {
      case 0: // 全部
        request = ViewRequest.newBuilder()
                .setMinCtime(timeArray[0]) //使用了MinCTime
                .setMaxCtime(timeArray[1])
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(1)
                        .build())
                .build();
        break;
      case 1: // 正常
        request = ViewRequest.newBuilder()
                .setMinCtime(timeArray[0]) //使用了MinCTime
                .setMaxCtime(timeArray[1])
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(5)
                        .setValue("0") //正常
                        .build())
                .build();
        break;
      case 2: // 草稿
        request = ViewRequest.newBuilder()
                .setMinCtime(timeArray[0]) //使用了MinCTime
                .setMaxCtime(timeArray[1])
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(5)
                        .setValue("1") //草稿
                        .build())
                .build();
        break;
      case 3: // 已删除
        // 131072 equals 0x20000, the status bit that the adapter checks to show the deleted label.
        request = ViewRequest.newBuilder()
                .setMinCtime(timeArray[0]) //使用了MinCTime
                .setMaxCtime(timeArray[1])
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(7) //Filter
                        .setValue("131072") //已删除
                        .build())
                .build();
        break;
      // For an index outside 0 to 3, request stays whatever the previous call built.
      default:
        break;
    }

    // 如果员工ID有效，则根据员工ID筛选。
    if (staffId != null && !staffId.equals("-1")) {
      request = request.toBuilder().addOption(ViewRequest.Option.newBuilder()
              .setType(4) // StaffID
              .setValue(staffId)
              .build()).build();
    }

    //搜索的起始时间
    if (fromSearch && !TextUtils.isEmpty(keyword)) {
      // A search replaces the month range with everything from time 0 until now, so a keyword
      // matches orders from any month.
      request = request.toBuilder()
              .setMinCtime(0)
              .setMaxCtime(new Date().getTime())
              .addOption(ViewRequest.Option.newBuilder()
                      .setType(0)
                      .setValue(keyword)
                      .build())
              .build();
    }
    presenter.loadOrders(request);
  }

  private cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener datePickListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {
    @Override
    public void onDatePicked(String year, String month) {
      //获取当前日期，根据输入的年月设置日期的范围
      Calendar calendar = Calendar.getInstance();
      // Calendar months start at 0, so a picked month "3" becomes month 2, on day 1.
      calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
      date = calendar.getTime();
      //更新订单数据
      requestOrders(filterIndex, staffFilter, "");
      //更新标题
      updateTitle(year, month);
      //关闭PopupWindow
      datePopup.dismiss();
    }
  };

  //设置标题
  private void updateTitle(String year, String month) {
    // The title is the month number followed by the month and inventory-order strings. The year is
    // not shown.
    simpleTextActionBar.setTitle(month + getContext().getResources().getString(R.string.month) + getString(R.string.inventory_order));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 15 closes the whole host activity.
    if (requestCode == 15) {
      getActivity().finish();
    }
  }

  @Override
  public void setListState(boolean show, int id) {
    // The dialog and its tip text view are created once and reused. Id 0 shows "editing", id 1
    // shows "deleting", and any other id keeps the last text.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(getActivity(), getString(R.string.add_product_loading), false);
      loadingTipView = loadingDialog.findViewById(R.id.tipTextView);
    }

    switch (id) {
      case 0:
        loadingTipView.setText(R.string.editing_order);
        break;
      case 1:
        loadingTipView.setText(R.string.deleting);
        break;
    }

    toggleDialog(loadingDialog, show);
  }

  public int getOrderCount() {
    // Returns 0 before any orders are set, because getItemCount handles a null list.
    return adapter.getItemCount();
  }
}
