/*
 * Shows the customer list with sort tabs, a customer count, the total debt or balance, and an
 * action bar with search, a store-guest badge and an add button. The presenter is stored through
 * setPresenter, told onConfirm when the activity is created and onCancel on destroy. In between,
 * every sort change calls loadCustomers, which queries the presenter synchronously with the
 * current sortType and sortOrder and hands the list to the adapter. The show methods are callbacks
 * that update the summary views, and results from the search and store-guest screens come back
 * through onActivityResult.
 */
package xyz.taldelia.biz.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.renranex.utils.FormatUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.add.AddCustomeActivity;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.customer.search.CustomerSearchActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 客户列表
 */
public class CustomerListFragment extends BaseFragment implements CustomerListContract.View2 {

    // View
    @BindView(R.id.customer_recycler_view)
    SwipeMenuRecyclerView customerRecyclerView;
    @BindView(R.id.customer_pb)
    AVLoadingIndicatorView customerPb;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.filter_tab)
    FilterTab filterTab;
    @BindView(R.id.tv_item_count)
    TextView tvItemCount;
    @BindView(R.id.tv_total_debt)
    TextView tvTotalDebt;


    // Utility
    private CustomerListContract.Presenter presenter;
    private CustomerListAdapter adapter;

    /**
     * Passed to the search screen as the fromActivity extra; initViews sets it to 1.
     */
    private int fromActivity;

    /**
     * Sort state read by loadCustomers; the tab listener updates it, and initViews starts it at 0
     * with descending order, matching the tab marked by setTabOrder.
     */
    @CustomerListContract.SortType
    private int sortType;
    private FilterTab.SortOrder sortOrder;

    /**
     * Opens the add-customer screen with customerAction 7, the same request that F2 makes in
     * handleKeyDown.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(),
                    AddCustomeActivity.class);
            intent.putExtra("customerAction", 7);
            startActivity(intent);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_list, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // presenter is dereferenced here, so setPresenter must have run before the activity is
        // created; onConfirm runs before initViews sets up any view.
        presenter.onConfirm();
        // 初始化View
        initViews();
    }

    public void initViews() {
        // initActionBar creates the adapter, so it must run before setAdapter below, or the list
        // would be given null.
        initActionBar();
        fromActivity = 1;
        customerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        customerRecyclerView.setHasFixedSize(true);
        customerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        customerRecyclerView.setAdapter(adapter);

        filterTab.addTabs(getString(R.string.modify_time1), getString(R.string.debt), getString(R.string.turnover), getString(R.string.getting_time));
        filterTab.setTabOrder(0, FilterTab.SortOrder.DESC);
        filterTab.setOnFilterClickListener(new FilterTab.FilterClickListener() {
            @Override
            public void onFilterSelected(int position, FilterTab.SortOrder sortOrder) {
                // Tab positions 0 to 3 map directly to sortType 0 to 3, together with the tab's
                // order; any other position keeps the previous sort, yet the list is still
                // reloaded.
                switch (position) {
                    case 0:
                        CustomerListFragment.this.sortType = 0;
                        CustomerListFragment.this.sortOrder = sortOrder;
                        break;
                    case 1:
                        CustomerListFragment.this.sortType = 1;
                        CustomerListFragment.this.sortOrder = sortOrder;
                        break;
                    case 2:
                        CustomerListFragment.this.sortType = 2;
                        CustomerListFragment.this.sortOrder = sortOrder;
                        break;
                    case 3:
                        CustomerListFragment.this.sortType = 3;
                        CustomerListFragment.this.sortOrder = sortOrder;
                        break;
                }
                loadCustomers();
            }
        });
        sortType = 0;
        sortOrder = FilterTab.SortOrder.DESC;
        // First load of the list uses the default sort, descending on the first tab.
        loadCustomers();
    }

    private void initActionBar() {
        adapter = new CustomerListAdapter(false, pricePrecision);
        simpleActionBar.addSearchEntry(true);
        simpleActionBar.addCloudNoticeView(true);
        simpleActionBar.setTitle(getString(R.string.customer_list));
        simpleActionBar.searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CustomerSearchActivity.class);
                intent.putExtra("fromActivity",
                        fromActivity);
                // Request code 6 is matched in onActivityResult, where a confirmed search result
                // is passed on.
                startActivityForResult(intent, 6);
                getActivity().overridePendingTransition(R.anim.dialog_enter,
                        R.anim.dialog_exit);
            }
        });

        simpleActionBar.cloudNoticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 17 returns the store-guest count that onActivityResult shows on the
                // badge.
                startActivityForResult(new Intent(getContext(), StoreGuestActivity.class), 17);
            }
        });
        simpleActionBar.setTitle(getString(R.string.customer_list));
        simpleActionBar.rightIcon.setImageResource(R.mipmap.add);
        simpleActionBar.setRightViewOnClickListener(addClickListener);
        // 设置RecyclerView Item 的点击监听
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(),
                        CustomerDetailActivity.class);
                // position indexes the adapter's current list, so it refers to the list set by the
                // latest loadCustomers.
                intent.putExtra("customerID",
                        adapter.getCustomer(position).getCustomerId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        // Only F2 is consumed, opening the add-customer screen like the action bar's add icon;
        // other keys return false so the activity falls back to default handling.
        if (keyCode == KeyEvent.KEYCODE_F2) {
            Intent intent = new Intent(getActivity(),
                    AddCustomeActivity.class);
            intent.putExtra("customerAction", 7);
            startActivity(intent);
            consume = true;
        }
        return consume;
    }

    @Override
    public void showItemCount(int count) {
        // The progress indicator is hidden once a count arrives; negative counts are shown as 0,
        // so -3 becomes "0", and the count is passed to the template as a string.
        customerPb.setVisibility(View.GONE);
        String itemCount = getString(R.string.item_count);
        tvItemCount.setText(String.format(itemCount, (count > 0 ? count : 0) + ""));
    }

    @Override
    public void loadCustomers() {
        adapter.setCustomers(presenter.queryCustomers(CustomerListFragment.this.sortType, CustomerListFragment.this.sortOrder));
    }

    @Override
    public void showTotalDebt(double totalDebt) {

        // Zero or positive totals use the debt label; negative totals use the balance label with
        // the sign dropped, so -120.5 is formatted as 120.5 at pricePrecision.
        if (totalDebt >= 0) {
            String text = getString(R.string.total_debt);
            String formatText = String.format(text, FormatUtils.formatAmount(totalDebt, pricePrecision, true));
            SpannableString spanString = new SpannableString(formatText);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.order_debt_orange));
            // Colors the text from two characters before the template's own end to the end of the
            // formatted text, so when the template ends in a two-character placeholder the
            // inserted amount is highlighted.
            spanString.setSpan(span, text.length() - 2, formatText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalDebt.setText(spanString);
        } else {
            String text = getString(R.string.total_balance);
            String formatText = String.format(text, FormatUtils.formatAmount(-totalDebt, pricePrecision, true));
            SpannableString spanString = new SpannableString(formatText);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.order_debt_orange));
            spanString.setSpan(span, text.length() - 2, formatText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalDebt.setText(spanString);
        }
    }

    @Override
    public void setPresenter(CustomerListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int message) {
        // message is used as a string resource id, since it goes to the int overload of
        // Toast.makeText.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTouristCount(int count) {
        // The null checks skip the badge update when the action bar or its badge view is not
        // bound.
        if (simpleActionBar != null && simpleActionBar.cloudOrderCount != null) {
            // The badge hides for zero or negative counts and caps its text: 5 shows "5" and 150
            // shows "99+".
            simpleActionBar.cloudOrderCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            simpleActionBar.cloudOrderCount.setText(count > 99 ? "99+" : String.format("%s", count));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            // A confirmed search result is forwarded unchanged as the host activity's result
            // before the screen is left.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().onBackPressed();
        } else if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // A missing Tourist_Count extra counts as 0, which hides the badge.
            showTouristCount(intent.getIntExtra("Tourist_Count", 0));
        }
    }
}
