/*
 * Shows a department's product list with pull-to-refresh, a sort tab bar, a tag filter, a
 * department (stock) picker and summary totals, while a presenter holds the data and query
 * settings. onActivityCreated creates the presenter, gives it the department id and search mode
 * from the launching intent, builds the views, then asks it to load departments. The overriding
 * methods showDepartments, showCount, showStatistics and setPrecision update the screen from the
 * values passed to them. The product adapter keeps no list of its own: each row is read from the
 * presenter by position, and the row count is set only in showCount. Sort field, tag id, keyword
 * and stats id live in the presenter, and sortType mirrors the sort field here so that
 * showStatistics can pick its label.
 */
package xyz.taldelia.biz.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.corporation.Department;
import kp.product.Product;
import kp.product.Tag;

import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.GeneralListPopupWindow;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.search.ChooseTagActivity;
import xyz.taldelia.biz.product.search.ProductSearchActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.adapter.RecyclerAdapter;

/**
 * 商品列表.
 */

public class ProductListFragment extends BaseFragment implements ProductListContract.View2, ProductListModel {
  @BindView(R.id.recycler_view)
  SwipeMenuRecyclerView productRecyclerView;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.pb)
  AVLoadingIndicatorView pb;
  @BindView(R.id.rv_filter_tag)
  RecyclerView rvFilterTag;
  @BindView(R.id.rl_tag_filter)
  RelativeLayout rlTagFilter;
  @BindView(R.id.tv_total_stock_money)
  TextView tvTotalStockMoney;
  @BindView(R.id.tv_total_stock)
  TextView tvTotalStock;
  @BindView(R.id.tv_total_product)
  TextView tvTotalProduct;
  @BindView(R.id.ptr_layout)
  SmartRefreshLayout ptrLayout;
  @BindView(R.id.tv_filter)
  TextView ivFilter;
  @BindView(R.id.ll_search)
  LinearLayout llSearch;
  @BindView(R.id.tv_choose_stock)
  TextView tvChooseStock;
  @BindView(R.id.rl_choose_stock)
  RelativeLayout rlChooseStock;
  @BindView(R.id.ft_sort)
  FilterTab filterTab;
  @BindView(R.id.rl_summary)
  RelativeLayout rlSummary;
  @BindView(R.id.iv_choose_stock)
  ImageView ivChoseStock;

  /**
   * Assigned only in setPresenter; everything from onActivityCreated on uses it without a null
   * check.
   */
  private ProductListContract.Presenter presenter;
  private ProductListAdapter productAdapter;
  /**
   * True until the first showCount call, which is used up without showing a count.
   */
  private boolean firstLoad = true;
  /**
   * Mirrors the sort field last sent to the presenter; null after applySort gets an index outside
   * 0 to 2, which stops showStatistics from updating the money total.
   */
  private ProductManager.ProductSortField sortType;
  private RecyclerAdapter<String> tagAdapter;
  private GeneralListPopupWindow stockPopup;
  private GeneralListPopupWindow.StockAdapter stockAdapter;
  /**
   * -1 when the intent carries no department_id.
   */
  private long departmentId;
  /**
   * Set by setSearchMode; setupViews reads it to hide the action bar, search row and summary.
   */
  private boolean hideSummary;
  private int orderType;

  @Override
  public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_product_list, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The lines below use presenter at once, and it is only assigned in setPresenter, so this
    // construction must have delivered it by the time it returns.
    new ProductListPresenter(this);
    departmentId = getActivity().getIntent()
        .getLongExtra("department_id", -1L);
    presenter.onConfirm();
    // Defaults to 1. The value 2 makes setSearchMode always turn search mode on.
    orderType = getActivity().getIntent()
        .getIntExtra("orderType", 1);
    // Sends hideSummary directly, so the orderType rule in setSearchMode does not apply to this
    // first value.
    presenter.setSearchMode(hideSummary);
    presenter.setStatsId(departmentId);

    setupViews();

    // applySort in setupViews already chose MODIFY_TIME for index 0, so sortType ends on
    // MODIFY_TIME either way.
    sortType = ProductManager.ProductSortField.MODIFY_TIME;
    // stockAdapter, which showDepartments fills, is created inside setupViews, so this request
    // comes after it.
    presenter.loadDepartments();
  }

  /**
   * Reads hideSummary only here, so later changes made by setSearchMode do not change which
   * views are visible. Must run after the presenter and departmentId are set.
   */
  public void setupViews() {
    if (hideSummary) {
      simpleTextActionBar.setVisibility(View.GONE);
      llSearch.setVisibility(View.GONE);
      rlSummary.setVisibility(View.GONE);
    } else {
      // Only the divider is hidden here; the action bar and search row keep their layout
      // visibility.
      simpleTextActionBar.divider.setVisibility(View.GONE);
      rlSummary.setVisibility(View.VISIBLE);
    }

    simpleTextActionBar.rightIcon.setImageResource(R.mipmap.search_red);
    simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent =
            new Intent(getActivity(), ProductSearchActivity.class)
                .putExtra("department_id", presenter.getStatsId());
        startActivity(intent);
        // Zero resource ids turn off the enter and exit animations.
        getActivity().overridePendingTransition(0, 0);
      }
    });

    ptrLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // Only ends the refresh indicator after 500 ms; nothing is reloaded.
        refreshlayout.finishRefresh(500);
      }
    });
    productRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    productRecyclerView.setHasFixedSize(true);
    productRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // Shows the selected tag's path as gray chips in a horizontal row, one chip per string.
    tagAdapter = new RecyclerAdapter<>(R.layout.item_semicircle_gray, R.id.text1);
    rvFilterTag.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    rvFilterTag.setAdapter(tagAdapter);
    // Rows are fetched from the presenter on demand; the precision values are the ones held now
    // and are replaced later through setPrecision.
    productAdapter = new ProductListAdapter(pricePrecision, qualityPrecision) {
      @Override
      public Product getProduct(int position) {
        return presenter.getProduct(position);
      }
    };
    // Starts from the intent's department id; a choice in the stock popup replaces it.
    productAdapter.setStatsId(departmentId);
    productRecyclerView.setAdapter(productAdapter);
    productAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        long id = presenter.getProduct(position).getProductId();
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        intent.putExtra("product_id", id);
        startActivity(intent);
      }
    });

    // These calls must follow productAdapter's creation, because applySort writes the sort field
    // into productAdapter.
    setupFilterTab();
    setupStockPopup();
    // Index 0 with DESC matches the first tab and the tab bar's initial order.
    applySort(0, FilterTab.SortOrder.DESC);
  }

  private void setupFilterTab() {
    filterTab.setWrapContent(true);
    // Tab order fixes the indices applySort receives: 0 modify time, 1 price, 2 stock money.
    filterTab
        .addTabs(getString(R.string.modify_time), getString(R.string.price),
            getString(R.string.stock_money));
    filterTab.setInitOrder(FilterTab.SortOrder.DESC);
    filterTab.setOnFilterClickListener(new FilterTab.FilterClickListener() {
      @Override
      public void onFilterSelected(int index, FilterTab.SortOrder order) {
        applySort(index, order);
      }
    });
  }

  private void setupStockPopup() {
    stockPopup = new GeneralListPopupWindow(getActivity());
    stockAdapter = new GeneralListPopupWindow.StockAdapter(getActivity());
    stockPopup.setAdapter(stockAdapter);
    stockPopup.setOnItemSelectedListener(new GeneralListPopupWindow.OnItemSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        // Items are the Department objects added in showDepartments; anything else would fail this
        // cast.
        Department department = (Department) stockAdapter.getItem(position);
        tvChooseStock.setText(department.getName());
        // Both the adapter and the presenter receive the new id; no load is started here.
        productAdapter.setStatsId(department.getDepartmentId());
        presenter.setStatsId(department.getDepartmentId());
      }
    });
  }

  @OnClick({R.id.iv_cancel_tag_filter, R.id.rl_choose_stock, R.id.tv_cancel, R.id.tv_filter})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_cancel_tag_filter:
        clearTagFilter();
        break;
      case R.id.rl_choose_stock:
        // Reachable only while showDepartments has left this row enabled, since a disabled view
        // takes no clicks.
        ScreenUtil.showPopupWindow(getActivity(), simpleTextActionBar, stockPopup.getPopupWindow());
        break;
      case R.id.tv_cancel:
        // Leaving search puts the action bar back in place of the search row.
        simpleTextActionBar.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        break;
      case R.id.tv_filter:
        openTagChooser();
        break;
      default:
        break;
    }
  }

  @Override
  public void showDepartments(List<Department> departments, boolean showSelector) {
    // When false, the arrow is hidden and the row disabled so the popup can't open; departments
    // from an earlier call stay in the adapter.
    if (showSelector) {
      stockAdapter.clear();
      stockAdapter.addAll(departments);
      ivChoseStock.setVisibility(View.VISIBLE);
      rlChooseStock.setEnabled(true);
    } else {
      ivChoseStock.setVisibility(View.GONE);
      rlChooseStock.setEnabled(false);
    }
  }

  private void clearTagFilter() {
    // Hides the chip row, resets the tag id to 0 and reloads with loadProducts(true).
    rlTagFilter.setVisibility(View.GONE);
    presenter.setTagId2(0L);
    presenter.loadProducts(true);
  }

  private void applySort(int which, FilterTab.SortOrder order) {
    // Cleared first, so an index outside 0 to 2 leaves null, which is still sent to the presenter
    // and adapter below.
    sortType = null;
    switch (which) {
      case 0:
        // Every known index uses ascending as the secondary order; only the primary order follows
        // the tab.
        presenter.setSecondaryFilter(FilterTab.SortOrder.ASC);
        sortType = ProductManager.ProductSortField.MODIFY_TIME;
        break;
      case 1:
        presenter.setSecondaryFilter(FilterTab.SortOrder.ASC);
        sortType = ProductManager.ProductSortField.TRADE_PRICE;
        break;
      case 2:
        presenter.setSecondaryFilter(FilterTab.SortOrder.ASC);
        sortType = ProductManager.ProductSortField.STOCK_MONEY;
        break;
      default:
        break;
    }

    presenter.setPrimaryFilter(order);
    presenter.setSortField(sortType);
    productAdapter.setSortField(sortType);
  }

  @Override
  public void setPresenter(ProductListContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void showCount(int count) {
    // The first count is dropped: the spinner stays and only the sort field is reset to
    // MODIFY_TIME. From the second call on, with a count of 12, the spinner hides, the adapter
    // gets 12 rows and the total text receives "12".
    if (firstLoad) {
      firstLoad = false;
      presenter.setSortField(ProductManager.ProductSortField.MODIFY_TIME);
    } else {
      pb.setVisibility(View.GONE);
      productAdapter.setItemCount(count);
      tvTotalProduct.setText(String.format(getString(R.string.product_total_count), "" + count));
    }
  }

  @Override
  public void onIndexSelected(int index) {
    showToastRes(index);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Guarded because the field stays null until setPresenter runs, and the fragment can be
    // destroyed before that.
    if (presenter != null) {
      presenter.onCancel();
    }
  }

  @Override
  public boolean handleKeyDown(int keyCode, KeyEvent event) {
    // Always returns false, reporting every key as unhandled.
    return false;
  }

  @Override
  public void setPrecision(int pricePrecision, int qualityPrecision) {
    // Stored for showStatistics too, which formats both totals with pricePrecision; the whole list
    // is redrawn so visible rows pick up the new precision.
    this.pricePrecision = pricePrecision;
    this.qualityPrecision = qualityPrecision;
    productAdapter.setPrecision(pricePrecision, qualityPrecision);
    productAdapter.notifyDataSetChanged();
  }

  @Override
  public void filterByTag(long tagId) {
    // A null tag, for any id the presenter does not resolve, leaves the chips, filter and list
    // unchanged.
    Tag tag = presenter.getTag(tagId);
    if (tag != null) {
      tagAdapter.setItems(presenter.getTagPath(tag));
      rlTagFilter.setVisibility(View.VISIBLE);
      presenter.setTagId2(tag.getTagId());
      // Only changes the search mode state; views already set up by setupViews keep their
      // visibility.
      setSearchMode(true);
      presenter.loadProducts(true);
    }
  }

  @Override
  public void setKeyword(String keyword) {
    presenter.setKeyword(keyword);
    presenter.loadProducts(true);
  }

  @Override
  public long getTagId() {
    return presenter.getTagId();
  }

  @Override
  public void setSearchMode(boolean searchMode) {
    if (orderType == 2) {
      hideSummary = true;
      presenter.setSearchMode(true);
    } else {
      hideSummary = searchMode;
      presenter.setSearchMode(searchMode);
    }
  }

  @Override
  public void showStatistics(Double totalStockValue, Double totalStockMoneyValue) {
    // Both totals are unboxed, so neither may be null; both are formatted with pricePrecision.
    tvTotalStock.setText(getString(R.string.total_stock) + ":" + MoneyFormatter
        .format(totalStockValue.doubleValue(), pricePrecision, true));
    // With no sort field the money text keeps its previous value; MODIFY_TIME and TRADE_PRICE use
    // the total_stock_value label, STOCK_MONEY the total_stock_money label.
    if (sortType != null) {
      if (sortType == ProductManager.ProductSortField.MODIFY_TIME
          || sortType == ProductManager.ProductSortField.TRADE_PRICE) {
        tvTotalStockMoney.setText(getString(R.string.total_stock_value) + ":" + MoneyFormatter
            .format(totalStockMoneyValue.doubleValue(), pricePrecision, true));
      } else {
        tvTotalStockMoney.setText(getString(R.string.total_stock_money) + ":" + MoneyFormatter
            .format(totalStockMoneyValue.doubleValue(), pricePrecision, true));
      }
    }
  }

  private void openTagChooser() {
    Intent intent = new Intent(getActivity(), ChooseTagActivity.class);
    startActivityForResult(intent, 9026);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the result code is tested, so the chooser has to finish with result code 9026 and the
    // request code is ignored. data must then be non-null; a missing tag_id gives -1, which
    // filterByTag looks up like any other id.
    if (resultCode == 9026) {
      long tagId = data.getLongExtra("tag_id", -1L);
      filterByTag(tagId);
    }
  }

}
