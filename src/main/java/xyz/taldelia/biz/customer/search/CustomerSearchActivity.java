/*
 * Hosts customer search: text typed in the edit box goes to the presenter, which answers through
 * showCustomers, and an emptied box swaps the results list back for the saved keyword tags. The
 * fromActivity extra picks the mode. With 2, a tapped row becomes the shopping cart's customer and
 * the screen closes through a FinishEvent, and a swipe item opens details. With other values, a
 * tap opens the customer's detail screen. Setup in onCreate and teardown in onDestroy both depend
 * on MyApplication.appActive, and while it is true onCreate only starts login.
 */
package xyz.taldelia.biz.customer.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Customer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerListViewHolder;
import xyz.taldelia.biz.customer.NewCustomerListAdapter;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagAdapter;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class CustomerSearchActivity extends BaseActivity implements CustomerSearchContract.View2 {

  private CustomerSearchContract.Presenter presenter;

  @BindView(R.id.search_edit)
  ClearableEditText mCustomerSearchEdit;

  @BindView(R.id.tv_cancel)
  TextView mCustomerSearchBtn;

  @BindView(R.id.clear_data)
  ImageView mClearData;

  @BindView(R.id.flowlayout)
  TagFlowLayout mFlowlayout;

  @BindView(R.id.customer_search_recycler)
  SwipeMenuRecyclerView mRecyclerView;

  @BindView(R.id.search_title)
  TextView mSearchTitle;

  private NewCustomerListAdapter customerAdapter;

  private TagAdapter tagAdapter;
  /**
   * Read from the launching intent in initView, and 1 when the extra is absent; only 2 changes
   * behavior here.
   */
  private int fromActivity;

  private OnItemClickListener itemClickListener = new OnItemClickListener() {
    @Override
    public void onItemClick(View view, int position) {
      // billingEvent below handles this post by hiding the keyboard and calling finish(). finish()
      // does not stop this method, so setCustomer still runs on the same tap.
      if (fromActivity == 2) {
        EventBus.getDefault().post(new CustomerListViewHolder.FinishEvent());
        ShoppingCart.getInstance().setCustomer(customerAdapter.getCustomer(position));
      } else {
        Customer customer = customerAdapter.getCustomer(position);
        Intent finishIntent = new Intent(view.getContext(), CustomerDetailActivity.class);
        finishIntent.putExtra("customerID", customer.getCustomerId());
        startActivity(finishIntent);
      }
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // While appActive is true, no layout, presenter or EventBus registration is set up, and
    // onDestroy skips teardown under the same flag.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      this.setContentView(R.layout.activity_customer_search);
      // The constructor sets this.presenter through setPresenter, so it must run before
      // initView and onConfirm, which both use presenter.
      new CustomerSearchPresenter(this);
      initView();
      this.presenter.onConfirm();

      final EventBus eventBus = EventBus.getDefault();
      // Registered so that billingEvent receives FinishEvent posts, including the one from a tap
      // in picking mode.
      eventBus.register(this);
    }
  }

  @OnClick({R.id.clear_data})
  public void clearTag() {
    // The history is read again after clearing so the tags show the cleared state.
    presenter.clearSearchHistory();
    tagAdapter.setData(presenter.getSearchHistory());
    tagAdapter.notifyDataChanged();
  }

  @OnClick({R.id.tv_cancel})
  public void cancel() {
    this.onBackPressed();
  }

  private TextWatcher searchTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Every keystroke runs a search, and search itself ignores text with no non-space
      // characters.
      search(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
      // An emptied box restores the history tags and hides the results, undoing what search
      // changed.
      if (s.length() == 0) {
        mFlowlayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mClearData.setVisibility(View.VISIBLE);
        mSearchTitle.setText(R.string.search_title);
        tagAdapter.setData(presenter.getSearchHistory());
      }
    }
  };

  public void search(String text) {
    // Only spaces are stripped for the check. So "  " is skipped and leaves the current view as it
    // is, while " a " searches with its spaces kept.
    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.replace(" ", ""))) {
      presenter.search(text);
      mFlowlayout.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
      mSearchTitle.setText(R.string.search_title2);
      mClearData.setVisibility(View.GONE);
    }
  }

  private void initView() {
    Intent intent = getIntent();
    fromActivity = intent.getIntExtra("fromActivity", 1);
    mCustomerSearchEdit.addTextChangedListener(searchTextWatcher);
    tagAdapter = new CustomerTagAdapter(presenter.getSearchHistory());
    mFlowlayout.setAdapter(tagAdapter);
    mFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
      @Override
      public boolean onTagClick(View view, int position, FlowLayout flowLayout) {
        // Setting the text fires searchTextWatcher, so a tag tap runs a search. The history is
        // read again by position, so it must match what the tags show.
        mCustomerSearchEdit.setText(presenter.getSearchHistory().get(position));
        AppUtil.moveCursorToEnd(mCustomerSearchEdit);
        return false;
      }
    });

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    // In picking mode a tap selects a customer, so details move to a single right swipe item of
    // width p130.
    if (fromActivity == 2) {
      customerAdapter = new NewCustomerListAdapter(true);
      mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
          int width = getResources().getDimensionPixelSize(R.dimen.p130);
          SwipeMenuItem deleteItem = new SwipeMenuItem(CustomerSearchActivity.this).setBackground(
              R.color.kpOrange).setText(getString(R.string.details)).setTextColor(Color.WHITE)
              .setWidth(width).setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
          rightMenu.addMenuItem(deleteItem);
        }
      });
      mRecyclerView.setSwipeMenuItemClickListener(new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge swipeMenuBridge) {
          int adapterPosition = swipeMenuBridge.getAdapterPosition(), func = swipeMenuBridge.getPosition(), swipeDirection = swipeMenuBridge.getDirection();
          swipeMenuBridge.closeMenu();
          Intent finishIntent = new Intent(CustomerSearchActivity.this,
              CustomerDetailActivity.class);
          // The detail screen gets the id under the same "customerID" key as a normal tap.
          finishIntent.putExtra("customerID",
              customerAdapter.getCustomer(adapterPosition).getCustomerId());
          startActivity(finishIntent);
        }
      });
    } else {
      customerAdapter = new NewCustomerListAdapter(false);
    }
    customerAdapter.setHeaderHidden(true);
    customerAdapter.setOnItemClickListener(itemClickListener);
    mRecyclerView.setAdapter(customerAdapter);
  }

  @Override
  public void setPresenter(CustomerSearchContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int messageRes) {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void showCustomers(List<Object> customerList) {
    // The first element of customerList must be the List<Customer>. An empty outer list leaves the
    // adapter showing its previous customers.
    if (customerList.size() > 0) {
      Collections.sort(((List<Customer>) customerList.get(0)), new Comparator<Object>() {
        @Override
        public int compare(Object o1, Object o2) {
          return compareCustomers((Customer) o1, (Customer) o2);
        }

        public int compareCustomers(Customer c1, Customer c2) {
          long t1 = presenter.getOwnModifyTime(c1.getCustomerId());
          long t2 = presenter.getOwnModifyTime(c2.getCustomerId());
          // Sorts newest own modify time first. Customers with no own record get -1 from the
          // presenter, so times 5, -1, 9 order as 9, 5, -1.
          return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
        }
      });
      try {
        // Receives the same list object that Collections.sort just reordered in place.
        customerAdapter.setCustomers((List<Customer>) customerList.get(0));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public String getKeyword() {
    // Trimmed, so the presenter's event handlers search with outer spaces removed, unlike typed
    // searches.
    return this.mCustomerSearchEdit.getText().toString().trim();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same flag as onCreate, so teardown runs only on the path where setup ran.
    if (!MyApplication.appActive) {
      this.presenter.onCancel();
      final EventBus eventBus = EventBus.getDefault();
      eventBus.unregister(this);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Set after super so that the closing animation applies to this exit.
    overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
  }

  @Subscribe
  public void billingEvent(CustomerListViewHolder.FinishEvent event) {
    AppUtil.hideSoftInput(this);
    finish();
  }
}
