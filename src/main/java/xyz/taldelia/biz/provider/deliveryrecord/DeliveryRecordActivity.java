/*
 * Shows the delivery records of one provider for a chosen date range and lets the user filter them
 * by typing or by tapping a saved search tag. On create, the activity builds its presenter, which
 * hands itself back through setPresenter, and calls onConfirm before any loading. It then wires
 * the date dialog, the search box and load-more, and asks for the last 30 days. The presenter
 * calls back into showRecords, appendRecords, showLoading and setSearchHistoryVisible. The search
 * box, the history prompt and the record list share visibility state: the prompt covers the list
 * while it is shown.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import kp.order.ViewProviderRecentProductRes;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.DateUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.search.CustomerTagAdapter;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.authorityDialog.AuthorityItem;
import xyz.taldelia.framework.widget.authorityDialog.AuthorityListDialog;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagAdapter;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class DeliveryRecordActivity extends BaseActivity implements DeliveryRecordContract.View2 {
    @BindView(R.id.product_recycler_view)
    RecyclerView rvProduct;
    @BindView(R.id.product_record_pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.customer_search_edit)
    ClearableEditText searchEdit;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.search_prompt)
    RelativeLayout searchPrompt;
    @BindView(R.id.rv_flowlayout)
    TagFlowLayout searchHistoryList;
    @BindView(R.id.clear_data)
    ImageView mClearData;
    @BindView(R.id.search_title)
    TextView searchTitle;
    @BindView(R.id.ptr_layout)
    SmartRefreshLayout refreshLayout;

    private long providerId;
    private DeliveryRecordContract.Presenter presenter;
    private AuthorityListDialog authorityDialog;
    private TagAdapter<String> searchHistoryAdapter;
    private DeliveryRecordAdapter adapter;

    /**
     * Decides on every edit whether to show the full cached list or a filtered one;
     * afterTextChanged is not used.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Cleared text returns the screen to the unfiltered list: the prompt is shown, the
            // keyboard is hidden and the cached records are redrawn.
            if (TextUtils.isEmpty(charSequence.toString())) {
                searchPrompt.setVisibility(View.VISIBLE);
                searchEdit.clearFocus();
                AppUtil.hideSoftInput(DeliveryRecordActivity.this);
                presenter.refreshRecords();
            } else if (TextUtils.isEmpty(charSequence.toString().replace(" ", ""))) {
                presenter.refreshRecords();
            } else {
                // Any other text filters the cached records and reloads the history tags; the
                // prompt has just been hidden, so the list is the view that is made visible.
                searchProduct(charSequence.toString());
                searchHistoryAdapter.setData(presenter.loadSearchHistory());
                searchPrompt.setVisibility(View.GONE);
                if (searchPrompt.getVisibility() == View.VISIBLE) {
                    rvProduct.setVisibility(View.GONE);
                } else {
                    rvProduct.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MyApplication.appActive is set, the activity opens the login screen and returns
        // before the layout, presenter or adapter exist.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }

        setContentView(R.layout.activity_product_record);
        // The result is not stored: the presenter's constructor calls setPresenter, which fills
        // the presenter field used from here on.
        new DeliveryRecordPresenter(this);

        // onConfirm registers the presenter for product update events and refreshes the product
        // manager, so the "new" flags computed later can be based on current data; onDestroy
        // undoes the registration through onCancel.
        presenter.onConfirm();
        // The two scales are passed to MoneyFormatter for prices and totals and for quantities.
        adapter = new DeliveryRecordAdapter(pricePrecision, qualityPrecision);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        rvProduct.setAdapter(adapter);
        // loadSearchHistory also switches the clear icon and the history title, so building the
        // adapter sets up the prompt header too.
        searchHistoryAdapter = new CustomerTagAdapter(presenter.loadSearchHistory());
        searchHistoryList.setAdapter(searchHistoryAdapter);
        searchHistoryList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text fires the search text watcher, so tapping a tag runs the same
                // search as typing it.
                searchEdit.setText(searchHistoryAdapter.getData().get(position));
                AppUtil.moveCursorToEnd(searchEdit);
                return false;
            }
        });
        searchEdit.setClearIconVisible(false);
        authorityDialog = new AuthorityListDialog(this);
        List<AuthorityItem> items = new ArrayList<>();
        // The second argument of each item is the index received by onAuthoritySelected, so 0, 1
        // and 2 must stay in step with the switch cases below.
        items.add(new AuthorityItem(getString(R.string.last_30_days), 0));
        items.add(new AuthorityItem(getString(R.string.the_last_six_months), 1));
        items.add(new AuthorityItem(getString(R.string.the_last_year), 2));
        authorityDialog.setItems(items);
        authorityDialog.setOnAuthoritySelectedListener(new AuthorityListDialog.OnAuthoritySelectedListener() {
            @Override
            public void onAuthoritySelected(int which) {
                switch (which) {
                    case 0:
                        simpleActionBar.setTitle(String.format(getString(R.string.delivery_record_format), getString(R.string.last_30_days)));
                        // providerId is read from the field when the user picks a range, so it
                        // already holds the intent value set further down in onCreate.
                        presenter.loadProductRecords(providerId, DateUtils.lastThirtyDaysRange());
                        break;
                    case 1:
                        simpleActionBar.setTitle(String.format(getString(R.string.delivery_record_format), getString(R.string.the_last_six_months)));
                        presenter.loadProductRecords(providerId, DateUtils.lastSixMonthsRange());
                        break;
                    case 2:
                        simpleActionBar.setTitle(String.format(getString(R.string.delivery_record_format), getString(R.string.the_last_year)));
                        presenter.loadProductRecords(providerId, DateUtils.lastYearRange());
                        break;
                }
            }
        });
        Intent intent = getIntent();
        // A missing extra gives provider id 0, which is still sent as the provider filter value.
        providerId = intent.getLongExtra("providerId", 0);
        simpleActionBar.rightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.date_selector));
        simpleActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (authorityDialog != null) {
                    authorityDialog.showAt(DeliveryRecordActivity.this);
                }
            }
        });

        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the box shows the history prompt over the list and shows the clear
                // icon; losing focus reverses both.
                searchPrompt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                searchEdit.setClearIconVisible(hasFocus);
                if (searchPrompt.getVisibility() == View.VISIBLE) {
                    rvProduct.setVisibility(View.GONE);
                    searchHistoryAdapter.setData(presenter.loadSearchHistory());
                } else {
                    rvProduct.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pulling up asks the presenter for the next page; appendRecords ends the load-more
        // animation.
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                presenter.loadMoreRecords();
            }
        });

        // The first load uses the same 30-day range and title as choice 0 of the date dialog.
        presenter.loadProductRecords(providerId, DateUtils.lastThirtyDaysRange());
        simpleActionBar.setTitle(String.format(getString(R.string.delivery_record_format), getString(R.string.last_30_days)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check matches the early return in onCreate, so onCancel runs only when the
        // presenter was created and registered.
        if(!MyApplication.appActive){
            presenter.onCancel();
        }
    }

    @OnClick({R.id.clear_data})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_data:
                // The store is cleared first, so the reload reads the emptied list and
                // setSearchHistoryVisible switches the header to the no-history text before the
                // tags are redrawn.
                presenter.clearSearchHistory();
                searchHistoryAdapter.setData(presenter.loadSearchHistory());
                searchHistoryAdapter.notifyDataChanged();
                break;
        }
    }

    @Override
    public void setPresenter(DeliveryRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        showToastRes(index);
    }

    @Override
    public void showRecords(List<ViewProviderRecentProductRes.Product> productRecords, List<Boolean> newFlags) {
        adapter.setData(productRecords, newFlags);
    }

    @Override
    public void showLoading(boolean state) {
        // pb is set back to null when the view bindings are cleared, so a loading callback that
        // arrives after that skips the indicator.
        if (pb != null) {
            pb.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSearchHistoryVisible(boolean visibility) {
        mClearData.setVisibility(visibility ? View.VISIBLE : View.GONE);
        searchTitle.setText(visibility ? getString(R.string.search_title) : getString(R.string.no_history));
    }

    @Override
    public void appendRecords(List<ViewProviderRecentProductRes.Product> productRecords, List<Boolean> newFlags) {
        // Ends the load-more animation before the new rows are added to the end of the adapter
        // data.
        refreshLayout.finishLoadmore();
        adapter.addData(productRecords, newFlags);
    }

    @Override
    public void onEmptyState(boolean isEmpty) {
    }

    /**
     * Filtering runs in the presenter against records that are already loaded; no new request is
     * sent.
     */
    public void searchProduct(String condition) {
        presenter.search(condition);
    }
}
