/*
 * Shows an order's finance records and its operation records in one list, switched by two tabs.
 * onCreate checks the app state and the order passed in the intent. initViews then builds the
 * adapter, the tabs and the header and starts the finance request. Finance records arrive through
 * a view option registered with the customer manager and are sorted by create time; operation
 * records are copied from the order when the adapter is created. The adapter's showOperations flag
 * decides which list every count and bind reads, and each switch or data change runs refresh to
 * hide the spinner and show the hint for an empty list.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kp.finance.Finance;
import kp.order.Order;
import kp.util.Operation;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.model.TabItem;

/**
 * 订单操作记录
 *
 */

public class OrderOperationsActivity extends BaseActivity {

    @BindView(R.id.simpleActionBar) SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tvOrderid) TextView tvOrderid;
    @BindView(R.id.tvCustomerid) TextView tvCustomerid;
    @BindView(R.id.tabLayout) CommonTabLayout tabLayout;
    @BindView(R.id.mRecyclerView) SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.pbLoading) AVLoadingIndicatorView pbLoading;
    @BindView(R.id.hint) TextView hint;

    private Order order;

    private OrderOperationsAdapter adapter;
    /**
     * Set on the first loadData and kept for the activity's life, so the finance request is built
     * and registered only once. onDestroy unregisters it.
     */
    private DataManager.ApiRequest request;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While appActive is true, the login screen is started and no layout or views are set up.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_order_operations);

        // Without an order extra the activity closes before initViews, so later code reads order
        // without a null check.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }

        initViews();
    }

    /**
     * Removes the view option added in loadData, if there is one, before the activity is torn
     * down.
     */
    @Override protected void onDestroy() {
        if (request != null) {
            DataManager.getInstance().getCustomerManager().removeViewOption(request);
        }
        super.onDestroy();
    }

    private void initViews() {
        simpleTextActionBar.setTitle(getString(R.string.order_operation_detail));

        mRecyclerView.setBackgroundResource(R.color.bg_white);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter must exist before initTabs and loadData, because loadData calls
        // setShowOperations on it.
        adapter = new OrderOperationsAdapter();
        mRecyclerView.setAdapter(adapter);

        initTabs();
        loadData();

        tvOrderid.setText(getString(R.string.order1) + ":  " + order.getSerialId());
        // An empty customer name falls back to the individual traveler text.
        String customerName = !TextUtils.isEmpty(order.getCustomerName()) ? order.getCustomerName() : getResources().getString(R.string.individual_traveler);
        tvCustomerid.setText(getString(R.string.customer) + ":  " + customerName);

    }

    private void initTabs() {
        final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabItem(getString(R.string.finance_record)));
        mTabEntities.add(new TabItem(getString(R.string.operating_record)));
        tabLayout.setTabData(mTabEntities);

        // Tab 0 shows finance records through loadData, which sends a request only the first time;
        // tab 1 shows operations. Reselecting a tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    loadData();
                } else {
                    adapter.setShowOperations(position == 1);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void loadData() {
        // Always switches the list to finance records, even when the request already exists and no
        // new load starts.
        adapter.setShowOperations(false);

        if (request == null) {
            pbLoading.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            // The spinner shows and the hint hides until the callback or a refresh. The request
            // covers create times from 100000 below the order's create time up to the configured
            // calendar's current time. It carries a type 8 option holding the order id and a type
            // 7 option holding 1.
            ViewRequest viewRequest = ViewRequest.newBuilder()
                    .setMinCtime(order.getCreateTime() - 100000)
                    .setMaxCtime(ConfigManager.getInstance().getCalendar().getTimeInMillis())
                    .addOption(ViewRequest.Option.newBuilder()
                            .setType(8)
                            .setValue(String.valueOf(order.getOrderId())))
                    .addOption(ViewRequest.Option.newBuilder()
                            .setType(7)
                            .setValue(String.valueOf(1)))
                    .build();

            request = new DataManager.ApiRequest(viewRequest);
            // The view is dropped before it is added again, and its first page is loaded only after
            // it is added; this order is kept.
            DataManager.getInstance().getCustomerManager().removeViewOption(request);
            DataManager.getInstance().getCustomerManager().addViewOption(request, callback);
            DataManager.getInstance().getCustomerManager().reloadLatestPage();
        }

    }

    /**
     * Receives results for the request above. Success hands the items to the adapter, which copies
     * and sorts them. Errors are shown to the user, and the list switches to finance records,
     * whose refresh hides the spinner.
     */
    private FetchCallback<DataManager.ApiRequest<Finance>> callback = new FetchCallback<DataManager.ApiRequest<Finance>>() {

        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> request) {
            if (adapter != null) {
                adapter.setFinanceList(request.items);
            }
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Finance> request) {
            ErrorMessageHandler.showSystemError(status, header);
            if (adapter != null) {
                adapter.setShowOperations(false);
            }
        }
    };

    /**
     * An inner class rather than a static one, because it reads the activity's order, strings,
     * resources and loading views.
     */
    class OrderOperationsAdapter extends BaseRecyclerAdapter {

        /**
         * Null until the first successful load, and counted as empty until then.
         */
        private List<Finance> financeList;
        private List<Operation> operationList;
        /**
         * false shows finance records, true shows operation records.
         */
        private boolean showOperations = false;
        /**
         * Separator between a person's name and the rest of a row's text.
         */
        private String space = getString(R.string.space);

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((OrderOperationsViewHolder) holder, position);
        }

        OrderOperationsAdapter() {
            // Copied so that entries can be removed without touching the order's own list.
            // Operations of type 13 are left out.
            List<Operation> listOperations = new ArrayList<>(order.getOrderDetail().getOperations().getOperationList());
            for (Iterator<Operation> it = listOperations.iterator(); it.hasNext();) {
                Operation operation = it.next();
                int operationType = operation.getOperationType();
                if (operationType == 13) {
                    it.remove();
                }
            }
            operationList = listOperations;
        }

        /**
         * Keeps its own copy of the given list, with null treated as empty, so later changes by
         * the caller don't reach the adapter. It doesn't change which tab's list is shown.
         */
        public void setFinanceList(List<Finance> financeList) {
            this.financeList = new ArrayList<>();
            if (financeList != null) {
                this.financeList.addAll(financeList);
            }

            // Sorts oldest first by create time. Collections.sort is stable, so records with equal
            // times keep their incoming order.
            Collections.sort(this.financeList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByCreateTime((Finance) o1, (Finance) o2);
                }

                public int compareByCreateTime(Finance a, Finance b) {
                    // Returns -1, 0 or 1 by comparison instead of subtracting the times.
                    if (a.getCreateTime() == b.getCreateTime()) {
                        return 0;
                    } else if (a.getCreateTime() > b.getCreateTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            });
            refresh();
        }

        /**
         * Does nothing until the views are bound. Every call hides the spinner, including a switch
         * to operations while the finance request is still pending. The hint shows when the
         * current list is empty.
         */
        private void refresh() {
            if (OrderOperationsActivity.this.pbLoading != null) {
                OrderOperationsActivity.this.pbLoading.setVisibility(View.GONE);
                OrderOperationsActivity.this.hint.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
                notifyDataSetChanged();
            }
        }


        public boolean isShowingOperations() {
            return showOperations;
        }

        public void setShowOperations(boolean showOperations) {
            this.showOperations = showOperations;
            refresh();
        }

        /**
         * The first argument, when present and non-empty, becomes a bracketed suffix, used only
         * for types 1 and 11. Type 1 with argument x gives the update order text, a space and (x);
         * without an argument the text ends in a space. Types outside 0 to 4 and 10 to 12 give an
         * empty description.
         */
        private String describeOperation(final Operation o) {
            String finalDesc;

            String typeDesc = "";

            if (o.getArgumentCount() > 0) {
                String argument = o.getArgument(0);
                if (!TextUtils.isEmpty(argument)) {
                    typeDesc = String.format("%s%s%s", "(", o.getArgument(0), ")");
                }
            }

            switch (o.getOperationType()) {

                case 0:
                    finalDesc = getString(R.string.billing);
                    break;
                case 1:
                    finalDesc = String.format("%s %s", getString(R.string.update_order), typeDesc);
                    break;
                case 2:
                    finalDesc = getString(R.string.obsoleted);
                    break;
                case 3:
                    finalDesc = getString(R.string.shipments);
                    break;
                case 4:
                    finalDesc = getString(R.string.set_order_cost);
                    break;
                case 10:
                    finalDesc = getString(R.string.billing_draft);
                    break;
                case 11:
                    finalDesc = String.format("%s %s", getString(R.string.update_draft_order), typeDesc);
                    break;
                case 12:
                    finalDesc = getString(R.string.delete);
                    break;
                default:
                    finalDesc = "";
                    break;
            }
            return finalDesc;
        }

        @Override
        public int getItemCount() {

            // The count follows the list being shown, so switching tabs changes it. A null list
            // counts as zero.
            if (isShowingOperations()) {
                return operationList == null ? 0 : operationList.size();
            }
            return financeList == null ? 0 : financeList.size();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_order_operation, parent, false);
        }

        public void bindViewHolder(OrderOperationsViewHolder vh, int position) {
            final OrderOperationsViewHolder holder = vh;
            int count = getItemCount();
            // With two or more rows, the first row's line is placed below the tv_round view, the
            // last row's above it, and middle rows clear both rules. Example with three rows: row
            // 0 below, row 2 above, row 1 neither. A single row hides the line.
            if (count > 1) {
                holder.line.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lineLayoutParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
                if (position == 0) {
                    // Each branch removes the opposite rule first, because a recycled holder keeps
                    // the rules set for its earlier position.
                    lineLayoutParams.removeRule(RelativeLayout.ABOVE);
                    lineLayoutParams.addRule(RelativeLayout.BELOW, R.id.tv_round);
                } else if (position == count - 1) {
                    lineLayoutParams.removeRule(RelativeLayout.BELOW);
                    lineLayoutParams.addRule(RelativeLayout.ABOVE, R.id.tv_round);
                } else {
                    lineLayoutParams.removeRule(RelativeLayout.ABOVE);
                    lineLayoutParams.removeRule(RelativeLayout.BELOW);
                }
                holder.line.setLayoutParams(lineLayoutParams);
            } else {
                holder.line.setVisibility(View.GONE);
            }

            String time;
            String date;
            String operator;
            if (isShowingOperations()) {
                Operation operation = operationList.get(position);
                time = DateUtils.format(operation.getOperationTime(), "HH:mm");
                date = DateUtils.format(operation.getOperationTime(), "yyyy-MM-dd");
                String type = describeOperation(operation);
                operator = operation.getOperatorName() + space + type;
                // Max width and the ll_wx_pay visibility are reset in every branch, since holders
                // are reused across both lists and both kinds of finance row.
                holder.tvOperator.setMaxWidth(Integer.MAX_VALUE);
                holder.llWxPay.setVisibility(View.GONE);
            } else {
                Finance finance = financeList.get(position);
                time = DateUtils.format(finance.getCreateTime(), "HH:mm");
                date = DateUtils.format(finance.getCreateTime(), "yyyy-MM-dd");
                // When bit 0x40000 of the finance status is clear, the text is creator, amount and
                // the finance name in brackets, with the deleted text joined by a dash when bit
                // 0x20000 is set. When 0x40000 is set, the name is left out, the text is held to
                // the p260 width and the ll_wx_pay view is shown.
                if ((finance.getStatus() & 0x40000L) == 0L) {
                    StringBuilder financeName = new StringBuilder(FinanceUtil.getFinanceName(OrderOperationsActivity.this, finance));
                    if ((finance.getStatus() & 0x20000L) != 0L) {
                        financeName.append("-").append(getString(R.string.deleted));
                    }
                    operator = finance.getCreatorName() + space + MoneyFormatter.format(finance.getAmount(), OrderOperationsActivity.this.pricePrecision, true) + "(" + financeName + ")";
                    holder.tvOperator.setMaxWidth(Integer.MAX_VALUE);
                    holder.llWxPay.setVisibility(View.GONE);
                } else {
                    operator = finance.getCreatorName() + space + MoneyFormatter.format(finance.getAmount(), OrderOperationsActivity.this.pricePrecision, true);
                    int width = getResources().getDimensionPixelSize(R.dimen.p260);
                    holder.tvOperator.setMaxWidth(width);
                    holder.llWxPay.setVisibility(View.VISIBLE);
                }
            }
            holder.tvTime.setText(time);
            holder.tvDate.setText(date);
            holder.tvOperator.setText(operator);
        }

        @Override
        public OrderOperationsViewHolder createViewHolder(View view, int viewType) {
            return new OrderOperationsViewHolder(view);
        }


        class OrderOperationsViewHolder extends BaseViewHolder {

            @BindView(R.id.tv_date) TextView tvDate;
            @BindView(R.id.tv_time) TextView tvTime;
            @BindView(R.id.line) View line;
            @BindView(R.id.tv_operator) TextView tvOperator;
            @BindView(R.id.ll_wx_pay) LinearLayout llWxPay;

            /**
             * Binds the five annotated views of this row through ButterKnife.
             */
            public OrderOperationsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

            }
        }
    }
}
