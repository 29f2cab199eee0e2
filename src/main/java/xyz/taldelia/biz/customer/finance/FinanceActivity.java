/*
 * Lists the finance records of one party over a date range, shows totals and balances, and lets
 * the user filter by status, pick a new range, or open a record to edit it. onCreate builds a
 * CustomerFinanceListPresenter, which hands itself back through setPresenter. It then starts the
 * presenter and sets the initial query, after which the presenter calls back into the ListView2
 * methods such as showFinances, setIncome and setBalance. An edited record comes back through
 * onActivityResult and replaces the row at the position that was tapped. Whether financeFrom
 * equals 6 decides the titles, the filter labels and the status codes sent to the presenter.
 */
package xyz.taldelia.biz.customer.finance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kp.corporation.Customer;
import kp.finance.Finance;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.PopupBuilder;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.adapter.RecyclerAdapter;
import xyz.taldelia.framework.widget.adapter.SingleChoiceAdapter;

public class FinanceActivity extends BaseActivity implements FinanceListContract.ListView2 {

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat;
    @BindView(R.id.refresh_view)
    SwipeRefreshLayout financeRefreshLayout;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView financeRecyclerView;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.hint)
    TextView finance_hint;
    @BindView(R.id.tv_date_range)
    TextView tvDateRange;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.tv_total_receivable)
    TextView tvTotalReceivable;
    @BindView(R.id.tv_total_collect)
    TextView tvTotalCollect;
    @BindView(R.id.tv_total_receivable_title)
    TextView tvTotalReceivableTitle;
    @BindView(R.id.tv_total_collect_title)
    TextView tvTotalCollectTitle;
    @BindView(R.id.tv_current_debt)
    TextView tvCurrentDebt;
    @BindView(R.id.tv_past_debt)
    TextView tvPastDebt;
    @BindView(R.id.cl_debt)
    ConstraintLayout clDebt;
    @BindView(R.id.cb_drop)
    CheckBox cbDrop;
    /**
     * Position of the row last opened for editing; onActivityResult writes the returned record
     * back at this index.
     */
    private int editPosition;
    private FinanceAdapter financeAdapter;
    PopupWindow dateRangePopup;
    int financeFrom;
    private String financeName;
    private String financeCorporation;
    private long financeId;
    private PopupBuilder filterPopup;
    SingleChoiceAdapter<String> filterAdapter;
    private Date startDate;
    private Date endDate;

    private FinanceListContract.ListPresenter presenter;
    /**
     * Status code given to the presenter: -1 means no filter, and the others depend on
     * financeFrom.
     */
    private int selectedStatus = -1;
    private boolean dropDownShown = false;

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;

    @Override
    @SuppressLint("SimpleDateFormat")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true the activity only starts the login screen and builds no layout,
        // views or presenter; onDestroy checks the same flag for this reason.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_finance_list);
            // Missing extras default to 0 or null; the id is read under the key "financedD"
            // exactly as written.
            financeFrom = getIntent().getIntExtra("financeFrom", 0);
            financeName = getIntent().getStringExtra("financeName");
            financeCorporation = getIntent().getStringExtra("financeCorporation");
            financeId = getIntent().getLongExtra("financedD",0);
            // presenter is assigned only in setPresenter, so the next line depends on this
            // constructor calling it.
            new CustomerFinanceListPresenter(this, financeFrom);
            // Started before initViews, which immediately sends the query parameters to the
            // presenter.
            presenter.onConfirm();
            dateFormat = new SimpleDateFormat(getString(R.string.yyyy_mm_dd));
            initViews();
        }

    }

    private void initViews() {
        simpleActionBar.setupCenterTitle(false, false, false);
        simpleActionBar.setName(getString(xyz.taldelia.R.string.bills));
        // With a corporation the subtitle reads "corporation  name", separated by two spaces;
        // otherwise it is just the name.
        if (!TextUtils.isEmpty(financeCorporation)) {
            simpleActionBar.setCompany(financeCorporation + "  " + financeName);
        } else {
            simpleActionBar.setCompany(financeName);
        }

        // The checkbox cannot be tapped directly; it is toggled only through the fl_drop click so
        // that it stays in step with the debt panel.
        cbDrop.setClickable(false);

        //往来清单 列表
        financeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        financeRecyclerView.setHasFixedSize(true);
        financeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        financeAdapter = new FinanceAdapter(this);
        financeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The record goes out as protobuf bytes under "finance" with request code 123, and
                // onActivityResult matches that same key and code.
                editPosition = position;
                Finance finance = financeAdapter.getFinance(position);
                Intent intent = new Intent(FinanceActivity.this, UpdateFinanceActivity.class);
                intent.putExtra("finance", finance.toByteArray());
                FinanceActivity.this.startActivityForResult(intent, 123);
            }
        });
        financeRecyclerView.setAdapter(financeAdapter);

        //过滤器
        View view = LayoutInflater.from(this).inflate(R.layout.recycler_view_finance_filter, null);
        RecyclerView filterRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        filterAdapter = new SingleChoiceAdapter<>(R.layout.item_order_status, R.id.text1);
        // Lays out the three filter choices as a three-column vertical grid.
        filterRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        filterRecyclerView.setAdapter(filterAdapter);

        if (financeFrom == 6) {
            filterAdapter.setItems(Arrays.asList(getString(R.string.all), getString(R.string.receivable), getString(R.string.received1)));
        } else {
            filterAdapter.setItems(Arrays.asList(getString(R.string.all), getString(R.string.cope), getString(R.string.payment)));
        }

        filterPopup = new PopupBuilder(this, view, true);

        filterAdapter.setClickListener(new RecyclerAdapter.ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String data) {
                filterPopup.getPopupWindow().dismiss();
                // Maps the tapped position to a status code. Position 0 gives -1. Position 1 gives
                // 0 when financeFrom is 6 and 2 otherwise. Position 2 gives 1 or 3 in the same
                // way. For example, tapping the third chip with financeFrom 4 sends 3. Any other
                // position sends the previous value again.
                switch (position) {
                    case 0:
                        selectedStatus = -1;
                        break;
                    case 1:
                        selectedStatus = financeFrom == 6 ? 0 : 2;
                        break;
                    case 2:
                        selectedStatus = financeFrom == 6 ? 1 : 3;
                        break;
                }
                presenter.setFilterType(selectedStatus);
            }
        });

        // Element 0 is used as the start and element 1 as the end of the initial range, taken from
        // the configured calendar's current time. Both are also kept as Dates so the picker opens
        // on them.
        long[] range = DateUtils.getRange(ConfigManager.getInstance().getCalendar().getTime());
        startDate = new Date(range[0]);
        endDate = new Date(range[1]);
        presenter.setQueryParams(range[0], range[1],financeId);

        // Pull-to-refresh is turned off; setLoading can still show the spinner from code.
        financeRefreshLayout.setEnabled(false);

    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_drop:
                // The checkbox and the debt panel change together, so a checked box always means
                // the panel is visible.
                cbDrop.setChecked(!cbDrop.isChecked());
                clDebt.setVisibility(cbDrop.isChecked() ? View.VISIBLE : View.GONE);

                break;
            case R.id.tv_date_range:
                // A new popup is built on each tap, limited by the account creation date and
                // preset to the current range, then shown relative to llMenu.
                dateRangePopup = DatePickerHelper.createDateRangePopup(this, presenter.getAccountCreateDate(), startDate, endDate, dateRangeListener);
                ScreenUtil.showPopupWindow(this, llMenu, dateRangePopup);
                break;
        }
    }

    private DatePickerHelper.DateRangeCallback dateRangeListener = new DatePickerHelper.DateRangeCallback() {
        @Override
        public void onRangeSelected(long startDateLong, long endDateLong) {
            // Stores local copies so that the next popup opens on the chosen range, and passes
            // separate Date objects to the presenter.
            startDate = new Date(startDateLong);
            endDate = new Date(endDateLong);
            presenter.setDateRange(new Date(startDateLong), new Date(endDateLong));
        }
    };

    @Override
    public void setPresenter(FinanceListContract.ListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int strResId) {
        showToastRes(strResId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCancel runs only if onCreate took the setup path, which assumes appActive has not
        // changed in between.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The null check covers the login path, where no views were bound; the spinner is toggled
        // only when its state actually changes.
        if (financeRefreshLayout != null) {
            if (isLoading && !financeRefreshLayout.isRefreshing()) {
                financeRefreshLayout.setRefreshing(true);
            } else if (!isLoading && financeRefreshLayout.isRefreshing()) {
                financeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void showCustomer(Customer customer) {

    }

    @Override
    public void showFinances(List<Finance> finances) {
        // A null or empty list shows the hint. Either way the progress indicator is hidden and the
        // adapter receives the list.
        if (finances != null && finances.size() > 0) {
            finance_hint.setVisibility(View.GONE);
        } else {
            finance_hint.setVisibility(View.VISIBLE);
        }
        pb.setVisibility(View.GONE);
        financeAdapter.setFinances(finances);
    }

    @Override
    public void setFilterIndex(int index) {

    }

    @Override
    public void setDateRangeText(String text1, String text2) {
        // The range string resource is a format string that takes the start text and the end text
        // in that order.
        String dateRangeFormat = getString(R.string.range);
        tvDateRange.setText(String.format(dateRangeFormat, text1, text2));
    }


    @Override
    public void setIncome(double income) {
        // The same financeFrom test as the filter picks the receivable title or the cope title.
        String title = financeFrom == 6 ? getString(R.string.receivable) : getString(R.string.cope);
        tvTotalReceivableTitle.setText(title);
        tvTotalReceivable.setText(MoneyFormatter.format(income));
    }

    @Override
    public void setExpense(double expense) {
        // Picks the receiver title when financeFrom is 6 and the payment title otherwise.
        String title = financeFrom == 6 ? getString(R.string.receiver) : getString(R.string.payment);
        tvTotalCollectTitle.setText(title);
        tvTotalCollect.setText(MoneyFormatter.format(expense));
    }

    @Override
    public void setHasMore(boolean show) {
        dropDownShown = show;
    }

    @Override
    public void setIncomeVisible(boolean show) {
    }

    @Override
    public void setExpenseVisible(boolean show) {
    }

    @Override
    public void setBalance(double balance) {
        // Both balances are formatted with pricePrecision, unlike the totals, which use the plain
        // format.
        tvCurrentDebt.setText(MoneyFormatter.formatWithPrecision(balance, pricePrecision));
    }

    @Override
    public void setEndBalance(double endBalance) {
        tvPastDebt.setText(MoneyFormatter.formatWithPrecision(endBalance, pricePrecision));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data came back. A parse failure prints the stack
        // trace and leaves the row unchanged.
        if (requestCode == 123 && data != null) {
            Finance finance;
            try {
                finance = Finance.parseFrom(data.getByteArrayExtra("finance"));
                financeAdapter.setFinance(editPosition, finance);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

        }

    }
}
