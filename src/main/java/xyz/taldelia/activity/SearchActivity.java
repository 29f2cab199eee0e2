/*
 * Search screen for either the order list or the stock-order list, chosen by the search_type extra
 * (1 or 2). It hosts the matching list fragment and wires a presenter to it. Each non-empty
 * keyword in the search box goes to the fragment, while an empty box shows recent-search tags kept
 * in DataManager's local store under a key for each type. A search is stored in history only when
 * it found at least one order and the user clears the box or presses back. Callers open it through
 * start, which launches it for a result with request code 16.
 */
package xyz.taldelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.search.CustomerTagAdapter;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.order.OrderListFragment;
import xyz.taldelia.biz.order.OrderSelectContract;
import xyz.taldelia.biz.order.SelectCustomerPresenter;
import xyz.taldelia.biz.stock.StockOrderListContract;
import xyz.taldelia.biz.stock.StockOrderListFragment;
import xyz.taldelia.biz.stock.StockOrderListPresenterImpl;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.base.LoadingView;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.util.FragmentHelper;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

/**
 * 订单、入库单列表搜索界面
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_edit)  ClearableEditText searchEdit;
    @BindView(R.id.fragment_container) FrameLayout fragmentContainer;
    @BindView(R.id.ll_recent) LinearLayout llRecent;
    @BindView(R.id.rl_recent_title) RelativeLayout rlRecentTitle;
    @BindView(R.id.iv_clear_recent) ImageView ivClearRecent;
    @BindView(R.id.tag_recent) TagFlowLayout tagRecent;
    @BindView(R.id.tv_cancel) TextView tvCancel;
    @BindView(R.id.tv_no_search_history) TextView tvNoHistory;
    /**
     * The same object as currentFragment, seen through the LoadingView interface that the text
     * watcher drives.
     */
    private LoadingView searchFragment;
    BaseFragment currentFragment;
    private CustomerTagAdapter historyAdapter;
    private String keyword;
    /**
     * 1 for orders, 2 for stock orders, and 0 when the extra is missing.
     */
    int searchType;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With appActive set the user is sent to login without inflating the layout, so none of
        // the views below are bound.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_common_search);
            ButterKnife.bind(this);
            // Must run before setupViews, which switches on searchType.
            readSearchType();
            setupViews();
        }
    }

    private void setupViews() {
        switch (searchType) {
            case 1:
                currentFragment = new OrderListFragment();
                // The presenter gets the fragment cast to OrderSelectView and the current time;
                // the instance is not stored here.
                new SelectCustomerPresenter(
                        (OrderSelectContract.OrderSelectView) currentFragment, System.currentTimeMillis());
                searchEdit.setHint(getString(R.string.order_search_hint));
                break;
            case 2:
                currentFragment = new StockOrderListFragment();
                new StockOrderListPresenterImpl(
                        (StockOrderListContract.View2) currentFragment);
                searchEdit.setHint(getString(R.string.stock_order_search_hint));
                break;
            default:
                break;
        }
        FragmentHelper.showFragment(getSupportFragmentManager(), currentFragment, R.id.fragment_container);

        searchFragment = (LoadingView) currentFragment;
        // Loading is on before any keyword is typed, and hideLoading runs each time the box is
        // emptied.
        searchFragment.setLoading(true);

        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes through here, including the ones made by code on a tag tap or
                // from the NumberKey extra.
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    // historyAdapter is created further down. It already exists by the time this
                    // runs, because the edits made by code come later, on tag taps or after a 100
                    // ms delay.
                    historyAdapter.setData(loadSearchHistory());
                    searchFragment.hideLoading();
                    llRecent.setVisibility(View.VISIBLE);
                } else {
                    // A non-empty keyword reaches the fragment through showMessage, and the
                    // history panel is hidden.
                    searchFragment.showMessage(keyword);
                    llRecent.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnClearListener(new ClearableEditText.OnClearListener() {
            @Override
            public void onClear() {
                // The clear action records the box's current text through saveSearchHistory.
                saveSearchHistory();
            }
        });

        historyAdapter = new CustomerTagAdapter(loadSearchHistory());
        tagRecent.setAdapter(historyAdapter);
        tagRecent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reloads the list and indexes it by the tapped position, so stored history must
                // not have changed since the tags were shown. Setting the text runs the watcher,
                // which starts that search.
                searchEdit.setText(loadSearchHistory().get(position));
                AppUtil.moveCursorToEnd(searchEdit);
                return false;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving history, unlike back.
                finish();
                AppUtil.hideSoftInput(SearchActivity.this);
            }
        });

        ivClearRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (searchType) {
                    case 1:
                        // Each type keeps its own history key, the same keys used by
                        // loadSearchHistory and saveSearchHistory.
                        DataManager.getInstance().getLocalStore().clear("local.order.search");
                        break;
                    case 2:
                        DataManager.getInstance().getLocalStore().clear("local.stockorder.search");
                        break;
                    default:
                        break;
                }
                // Reloading after clearing also hides the clear icon and shows the no-history
                // text.
                historyAdapter.setData(loadSearchHistory());
            }
        });

        final String numberKey = getIntent().getStringExtra("NumberKey");
        if (!TextUtils.isEmpty(numberKey)) {
            // Fills the box with the caller's number after 100 ms, which fires the watcher and
            // runs the search. An empty or absent NumberKey leaves the box empty.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchEdit.setText(numberKey);
                    AppUtil.moveCursorToEnd(searchEdit);
                }
            }, 100);
        }

        // An empty listener makes the history panel clickable, so the panel itself consumes taps
        // on its area.
        llRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void saveSearchHistory() {
        // Trimmed so a box holding only spaces is not saved.
        String text = searchEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            if (searchType == 1) {
                // A keyword is kept only if the fragment currently lists at least one order, so
                // searches with no results stay out of history.
                if (currentFragment instanceof OrderListFragment
                        && ((OrderListFragment) currentFragment).getOrderCount() > 0) {
                    DataManager.getInstance().getLocalStore().addRecord("local.order.search", text, 1);
                }
            } else if (searchType == 2) {
                if (currentFragment instanceof StockOrderListFragment
                        && ((StockOrderListFragment) currentFragment).getOrderCount() > 0) {
                    DataManager.getInstance().getLocalStore().addRecord("local.stockorder.search", text, 1);
                }
            }
        }
    }

    public static void start(Activity context, int type) {
        // Without a prefilled number; the NumberKey extra is then null and ignored.
        start(context, type, null);
    }

    public static void start(Activity context, int type, String numberKey) {
        // Opened for a result with request code 16, using the dialog enter and exit animations.
        context.startActivityForResult(new Intent(context, SearchActivity.class)
                .putExtra("search_type", type)
                .putExtra("NumberKey", numberKey), 16);
        context.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    /**
     * Besides returning the list for searchType, this toggles the clear icon and the no-history
     * text. For a type other than 1 or 2 it returns an empty list.
     */
    private List<String> loadSearchHistory() {
        List<String> historys = new ArrayList<>();
        switch (searchType) {
            case 1:
                historys = DataManager.getInstance().getLocalStore().getStringList("local.order.search");
                break;
            case 2:
                historys = DataManager.getInstance().getLocalStore().getStringList("local.stockorder.search");
                break;
            default:
                break;
        }
        if (historys.isEmpty()) {
            ivClearRecent.setVisibility(View.INVISIBLE);
            tvNoHistory.setVisibility(View.VISIBLE);
        } else {
            ivClearRecent.setVisibility(View.VISIBLE);
            tvNoHistory.setVisibility(View.GONE);
        }
        return historys;
    }

    private void readSearchType() {
        searchType = getIntent().getIntExtra("search_type", 0);
    }

    @Override
    public void onBackPressed() {
        // Back saves the box's text to history before leaving, then plays the same animation used
        // on opening.
        saveSearchHistory();
        super.onBackPressed();
        overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holding delete clears the whole box on the third event of the key (repeat count 2); the
        // event still goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getRepeatCount() == 2) {
            searchEdit.setText("");
        }
        return super.onKeyDown(keyCode, event);
    }
}
