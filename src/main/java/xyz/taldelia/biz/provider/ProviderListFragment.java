/*
 * Shows providers in a sortable, clickable list with an item count and a coloured debt total, and
 * leaves the data work to a presenter. Building ProviderListPresenter in onActivityCreated makes
 * it call setPresenter back, so the presenter field is set before onConfirm and setupViews run.
 * Each refresh asks the presenter for a sorted list. During that query the presenter also pushes
 * the debt total through showTotal and hides the loading indicator. Filter-tab clicks change
 * sortType and sortOrder and refresh again. From onCreate to onDestroy the fragment listens on
 * EventBus and finishes its host activity when a Holder event arrives.
 */
package xyz.taldelia.biz.provider;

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

import butterknife.BindView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.corporation.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.provider.add.AddProviderActivity;
import xyz.taldelia.biz.provider.detail.DefaultProviderDetailActivity;
import xyz.taldelia.biz.provider.detail.ProviderDetailActivity;
import xyz.taldelia.biz.provider.search.ProviderSearchActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProviderListFragment extends BaseFragment implements ProviderListContract.ProviderListView {

    /**
     * Key that the presenter's switch sorts on: 0 is modify time, 1 is debt amount, 2 is debt
     * total amount and 3 is last-price time. Any other value leaves the manager's index order.
     */
    @ProviderListContract.SortType
    private int sortType;
    /**
     * The comparators only test for DESC, so any other value sorts in ascending order.
     */
    private FilterTab.SortOrder sortOrder;
    /**
     * Created in setupActionBar, which has to run before this adapter is attached to the recycler
     * view.
     */
    private ProviderListAdapter adapter;
    private ProviderListContract.ProviderListModel presenter;

    @BindView(R.id.provider_recycler_view)
    SwipeMenuRecyclerView providerRecyclerView;
    @BindView(R.id.provider_pb)
    AVLoadingIndicatorView providerPb;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.provider_error_msg)
    TextView providerErrorMsg;
    @BindView(R.id.filter_tab)
    FilterTab filterTab;
    @BindView(R.id.tv_item_count)
    TextView tvItemCount;
    @BindView(R.id.tv_total_debt)
    TextView tvTotalDebt;

    /**
     * Passed to the search screen as the "fromActivity" extra. It is set to 1 in setupViews.
     */
    private int fromType;

    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //添加供应商
            Intent intent = new Intent(getActivity(), AddProviderActivity.class);
            // The value 13 is read by the add-provider screen under the "providerAction" key.
            intent.putExtra("providerAction", 13);
            startActivity(intent);
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_provider_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The constructor calls setPresenter on this fragment, so the new instance need not be
        // stored here. Without this line, presenter would still be null on the next line.
        new ProviderListPresenter(this);
        // Promotes the synced lists before setupViews runs the first query, as the customer list does.
        presenter.onConfirm();
        setupViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so providerDetailBilling receives events
        // for the whole lifetime of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the presenter's own EventBus subscription, so its handlers stop calling refresh on
        // this destroyed view.
        presenter.onCancel();
        EventBus.getDefault().unregister(this);
    }

    public void setupViews() {

        // Tab positions 0 to 3 match the sort type numbers handled by the listener below.
        filterTab.addTabs(getString(R.string.modify_time1), getString(R.string.mine_debt1), getString(R
                .string.turnover), getString(R.string.transaction_time));
        filterTab.setTabOrder(0, FilterTab.SortOrder.DESC);
        filterTab.setOnFilterClickListener(new FilterTab.FilterClickListener() {
            @Override
            public void onFilterSelected(int position, FilterTab.SortOrder sortOrderTag) {
                // Each known position copies its index into sortType along with the tab's order.
                // An unknown position keeps the previous sort but still refreshes.
                switch (position) {

                    //修改日期
                    case 0:
                        sortType = 0;
                        sortOrder = sortOrderTag;
                        break;
                    //欠款
                    case 1:
                        sortType = 1;
                        sortOrder = sortOrderTag;
                        break;
                    //销售总量
                    case 2:
                        sortType = 2;
                        sortOrder = sortOrderTag;
                        break;
                    //最后报价时间
                    case 3:
                        sortType = 3;
                        sortOrder = sortOrderTag;
                        break;
                    default:
                        break;
                }
                refresh();

            }
        });

        providerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        providerRecyclerView.setHasFixedSize(true);
        providerRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Must come before setAdapter below, because this call is what creates adapter.
        setupActionBar();

        fromType = 1;

        providerRecyclerView.setAdapter(adapter);

        // The first query sorts by debt amount, largest first.
        sortOrder = FilterTab.SortOrder.DESC;
        sortType = 1;
        refresh();
    }

    private void setupActionBar() {
        adapter = new ProviderListAdapter(false, pricePrecision);
        simpleActionBar.addSearchBar(true);
        simpleActionBar.searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.search_red));
        simpleActionBar.setTitle(getString(R.string.provider_list));
        simpleActionBar.rightIcon.setImageResource(R.mipmap.add);
        simpleActionBar.setRightViewOnClickListener(addClickListener);
        simpleActionBar.searchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getActivity(), ProviderSearchActivity.class);
                searchIntent.putExtra("fromActivity", fromType);
                // The result of this search screen comes back through onActivityResult with
                // request code 6.
                startActivityForResult(searchIntent, 6);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Provider provider = adapter.getProvider(position);
                //默认供应商
                if ((provider.getStatus() & 0x20000L) != 0L) {
                    Intent intent = new Intent(getContext(), DefaultProviderDetailActivity.class);
                    intent.putExtra("providerId", provider.getProviderId());
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), ProviderDetailActivity.class);
                    intent.putExtra("providerId", provider.getProviderId());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setPresenter(ProviderListContract.ProviderListModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 16 is acted on. Its data becomes the host activity's
        // result, and the host is then backed out of.
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onIndexSelected(int pos) {

    }

    @Override
    public void setLoading(boolean loading) {
        // GONE is used rather than INVISIBLE, so the hidden indicator takes no layout space.
        int loadingStatus = loading ? View.VISIBLE : View.GONE;
        providerPb.setVisibility(loadingStatus);
    }

    @Override
    public void refresh() {
        // queryProviders also calls showTotal and setLoading(false) on this view before it
        // returns, so the total line updates together with the list.
        List<Provider> providers = presenter.queryProviders(sortType, sortOrder);
        // The count is passed as a String. A %d placeholder in item_count would therefore throw,
        // so the format needs a string placeholder.
        tvItemCount.setText(String.format(getString(R.string.item_count), providers.size() + ""));
        adapter.setProviders(providers);
    }

    @Override
    public void showTotal(double total) {
        // Zero and above are shown with the debt label. A negative total uses the balance label
        // with its sign dropped, so -120.5 is shown as a balance of 120.5, formatted to
        // pricePrecision.
        if(total >= 0){
            String format = getString(R.string.mine_total_debt);
            String text = String.format(format, MoneyFormatter.format(total, pricePrecision, true));
            SpannableString ss = new SpannableString(text);
            // Colouring starts two characters before the end of the raw pattern, where a trailing
            // two-character placeholder such as %s sits. For a 9-character format ending in %s,
            // the span runs from index 7 to the end of the text, so only the inserted amount turns
            // orange.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_debt_orange)), format.length() - 2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalDebt.setText(ss);
        }else {
            String format = getString(R.string.mine_total_balance);
            String text = String.format(format, MoneyFormatter.format(-total, pricePrecision, true));
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.order_debt_orange)), format.length() - 2, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvTotalDebt.setText(ss);
        }

    }

    @Subscribe
    public void providerDetailBilling(ProviderDetailActivity.Holder event) {
        getActivity().finish();
    }
}
