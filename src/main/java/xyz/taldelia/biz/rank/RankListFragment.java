/*
 * Hosts the sales rank screen. It creates its presenter, builds the action bar, the three
 * statistic tabs and the product list, and turns each tab change into presenter settings followed
 * by a reload. Results come back when the presenter calls refreshList and showLoading(false) after
 * a sort finishes. onActivityCreated must set the presenter before initViews builds the adapter,
 * and must fetch the managers before the first reload. Tapping a row opens the sales trend for
 * that product, and the action bar icon opens a period popup.
 */
package xyz.taldelia.biz.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.renranex.widget.GeneralListPopupWindow;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

@Deprecated
public class RankListFragment extends BaseFragment implements RankListContract.View2 {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView productRecyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.filter_tab)
    FilterTab filterTab;

    private RankListAdapter adapter;

    private RankListContract.Presenter presenter;

    private GeneralListPopupWindow popupWindow;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter's constructor passes itself back through setPresenter, which sets the
        // presenter field. That field must be set before initViews creates the adapter with it.
        new RankListPresenter(this);

        initViews();
        // This only fetches the managers. reloadData and the comparator need them, so it has to
        // run before any reload; the first reload lists the products and hides the loading tip.
        presenter.onConfirm();
        presenter.reloadData();
    }

    public void initViews() {
        simpleTextActionBar.setBackgroundWhite("");

        setActionBarTitle();

        simpleTextActionBar.rightContainer.setVisibility(View.VISIBLE);
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.date_white_selector);
        // The right icon of the action bar opens the period menu.
        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSortMenu();
            }
        });

        filterTab.addTabs(
                getString(R.string.product_sales_amount),
                getString(R.string.product_sales_money),
                getString(R.string.product_gross_profit)
        );
        // Descending matches the presenter's default order, so the first reload and the tab state
        // agree.
        filterTab.setInitOrder(FilterTab.SortOrder.DESC);
        // Each tab tap reports the tab index and the tab's sort order, and these drive the next
        // reload.
        filterTab.setOnFilterClickListener(new FilterTab.FilterClickListener() {
            @Override
            public void onFilterSelected(int index, FilterTab.SortOrder sortOrder) {
                onFilterChanged(index, sortOrder);
            }
        });

        productRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built here but is attached to the list only by the first refreshList, so
        // the list stays empty until the first sort is done.
        adapter = new RankListAdapter(presenter, pricePrecision, qualityPrecision);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position goes through the presenter so that the id matches the row as shown,
                // in either sort order.
                long productId = presenter.getProductAt(position).getProductId();
                Intent intent = new Intent(getActivity(), SalesTrendActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });

        // The tip stays up until the presenter's first sort finishes and calls showLoading(false).
        showLoading(true);
    }

    private void setActionBarTitle() {
        simpleTextActionBar.setTitle(""+getString(R.string.sales_rank));
    }

    private void showSortMenu() {
        // The popup and its adapter are built on first use and then reused.
        if (popupWindow == null) {
            popupWindow = new GeneralListPopupWindow(getActivity());
            popupWindow.setAdapter(new PeriodAdapter(getContext()));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.getPopupWindow().showAsDropDown(simpleTextActionBar);
        } else {
            // Place the popup directly below the action bar
            int[] location = new int[2];
            // For example, a bar whose top is at y=72 with a height of 56 places the popup at
            // y=128, right under the bar.
            simpleTextActionBar.getLocationOnScreen(location);
            popupWindow.getPopupWindow().showAtLocation(simpleTextActionBar, Gravity.NO_GRAVITY, 0, location[1] + simpleTextActionBar.getHeight());
        }
    }

    /**
     * Maps tab 0, 1 and 2 to the type codes for amount, money and profit. Any other index sends 0,
     * which the adapter ignores but the presenter still receives. The tip is shown first and is
     * hidden when the resulting sort finishes.
     */
    private void onFilterChanged(int index, FilterTab.SortOrder sortOrder) {
        showLoading(true);
        int label = 0;
        // Statistic type codes: sales amount, sales money, gross profit
        switch (index) {
            case 0:
                label = 100000003;
                break;
            case 1:
                label = 100000004;
                break;
            case 2:
                label = 100000005;
                break;
            default:
                break;
        }

        // The label must change along with the presenter's type. Otherwise the redrawn rows would
        // show the new values under the old label.
        adapter.setSortType(label);
        presenter.setSalesType(label);
        presenter.setSortOrder(sortOrder);
        presenter.reloadData();
    }

    @Override
    public void setPresenter(RankListContract.Presenter presenter) {
        // Called from the presenter's constructor, before initViews reads this field.
        this.presenter = presenter;
    }

    @Override
    public void refreshList() {
        // The first result attaches the adapter, and later results only notify it. That is why the
        // adapter never has to be set in initViews.
        if (productRecyclerView.getAdapter() == null) {
            productRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        showToastRes(index);
    }

    @Override
    public void showLoading(boolean show) {
        // The cast requires the host to be MainActivity. The null check skips the tip when the
        // fragment is no longer attached, for example when a sort finishes after the fragment has
        // left its activity.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            if (show) {
                activity.showBlockingTipRes(R.string.loading);
            } else {
                ((BaseActivity) getActivity()).hideProgress();
            }
        }
    }

    @Override
    public void onDestroy() {
        // onCancel unregisters the presenter from the event bus. Without it, the presenter would
        // keep reloading on events after the screen is gone.
        super.onDestroy();
        if (presenter != null) {
            presenter.onCancel();
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the host.
        return false;
    }

    /**
     * Lists the three periods offered in the popup. Each entry shows its period text followed by
     * the sales rank title.
     */
    class PeriodAdapter extends ArrayAdapter<String> {

        public PeriodAdapter(@NonNull Context context) {
            // The resource id is 0 because getView inflates its own item layout and never uses the
            // base layout.
            super(context, 0);
            addAll(
                    getString(R.string.days_7),
                    getString(R.string.days_30),
                    getString(R.string.three_month)
            );
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused as they are, and only their text is set again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_time, parent, false);
            }

            TextView nameView = ButterKnife.findById(convertView, R.id.tv_name);
            ImageView iconView = ButterKnife.findById(convertView, R.id.iv_icon);
            nameView.setText(getItem(position) + getString(R.string.sales_rank));
            return convertView;
        }
    }

}
