/*
 * Shows receivables or payables totals for a chosen day or month, grouped per payment method, and
 * opens a detail screen for one group or for the total. onCreate picks the mode and statistic type
 * from the intent, builds the presenter, wires the views, then calls onConfirm. The presenter
 * answers through the View2 callbacks, which store the time range, date and title and fill the
 * list and total. Dialog choices and the month picker go back to the presenter, and clicks forward
 * timeRange[1], dateDesc and the mode to IncomeDetailActivity.
 */
package xyz.taldelia.biz.income;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.statistic.Statistic;

import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.income.detail.IncomeDetailActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.authorityDialog.AuthorityItem;
import xyz.taldelia.framework.widget.authorityDialog.AuthorityListDialog;

public class IncomeActivity extends BaseActivity implements IncomeContract.View2{

    private IncomeContract.Presenter presenter;
    /**
     * Set only through setTimeRange; element 1 is sent as selectTime to the detail screen, so the
     * click handlers need it set first, since it starts null.
     */
    private long[] timeRange;
    /**
     * Last title received in showTitle, forwarded to the detail screen as dateDesc.
     */
    private String dateDesc;
    /**
     * Date last pushed by the presenter, handed to the month picker together with
     * presenter.getSelectedDate().
     */
    private Date selectDate;

    private AuthorityListDialog authorityDialog;

    /**
     * Bound fields are package-visible because IncomeActivity_ViewBinding assigns them directly
     * and sets them back to null in unbind.
     */
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_totalmoney)
    TextView tvTotalmoney;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.income_recycler_view)
    SwipeMenuRecyclerView incomeRecyclerView;
    @BindView(R.id.income_refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.income_error_content)
    ViewGroup error;

    private IncomeAdapter adapter;
    private int receiveInitType; //判断是应收款还是应付款
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        // When appActive is set, the screen hands off to login and returns before any presenter
        // exists; onDestroy tests the same flag so onCancel is never called on a null presenter.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        // A missing extra defaults to 1, the receivables mode; every other value selects payables.
        receiveInitType = getIntent().getIntExtra("receive_inti_type",1);
        int rxType;
        if(receiveInitType==1){
            // statistic type for receivables
            rxType=100000000;
            tvTitle.setText(R.string.total_receive);
        }else{
            // statistic type for payables
            rxType=100000001;
            tvTitle.setText(R.string.total_payment);
        }
        // The new object is not kept here; presenter is only assigned in setPresenter, and
        // initViews and onConfirm below both dereference it.
        new IncomePresenter(this,pricePrecision,rxType);
        initViews();
        presenter.onConfirm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!MyApplication.appActive){
            presenter.onCancel();
        }
    }

    private void initViews() {
        simpleTextActionBar.setWhiteNavAndDate("3"+getString(R.string.month_budget));
        simpleTextActionBar.leftContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(authorityDialog!=null){
                    authorityDialog.showAt(IncomeActivity.this);
                }
            }
        });

        incomeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        incomeRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        incomeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter=new IncomeAdapter(pricePrecision);
        incomeRecyclerView.setAdapter(adapter);
        // Row clicks send that row's payment code from the adapter, while the header click in
        // onViewClicked sends -1 and a different incometype; both use the same request code.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(IncomeActivity.this, IncomeDetailActivity.class);
                intent.putExtra("incometype",12313);
                intent.putExtra("selectTime",timeRange[1]);
                intent.putExtra("dateDesc",dateDesc);
                intent.putExtra("receive_inti_type",receiveInitType);
                intent.putExtra("payment",adapter.getPayment(position));
                startActivityForResult(intent,12311);
            }
        });

        // Pull-to-refresh is turned off, yet showRefreshing can still show the spinner for loads
        // started by the presenter.
        refreshLayout.setEnabled(false);
        authorityDialog = new AuthorityListDialog(this);
        List<AuthorityItem> data = Arrays.asList(
                new AuthorityItem(getResources().getString(R.string.today_), R.mipmap.today)
                , new AuthorityItem(getResources().getString(R.string.yesterday_), R.mipmap.yesterday)
                , new AuthorityItem(getResources().getString(R.string.date_), R.mipmap.month)
        );
        authorityDialog.setItems(data);
        // Items are told apart by their icon resource: the month icon opens the year-month picker,
        // the other two ask the presenter for today or yesterday.
        authorityDialog.setOnAuthoritySelectedListener(new AuthorityListDialog.OnAuthoritySelectedListener() {
            @Override
            public void onAuthoritySelected(@DrawableRes final int imgRes) {
                switch (imgRes) {
                    case R.mipmap.month:
                        DatePickerHelper.showDatePicker(IncomeActivity.this, presenter.getSelectedDate(), selectDate, datePickListener);
                        break;
                    case R.mipmap.today:
                        presenter.selectToday();
                        break;
                    case R.mipmap.yesterday:
                        presenter.selectYesterday();
                        break;
                }
            }
        });
        // A selectTime of 0, which is also the default when the extra is absent, selects today;
        // otherwise the presenter starts from the passed millisecond timestamp.
        long selectTime=getIntent().getLongExtra("selectTime",0);
        if(selectTime==0){
            presenter.selectToday();
        }else{
            presenter.setSelectedDate(new Date(selectTime));
        }

    }

    @Override
    public void setPresenter(IncomeContract.Presenter presenter) {
        this.presenter=presenter;
    }
    @OnClick(R.id.rl_top)
    public void onViewClicked() {
        Intent intent=new Intent(this, IncomeDetailActivity.class);
        intent.putExtra("incometype",12312);
        // Relies on setTimeRange having run, because timeRange starts null.
        intent.putExtra("selectTime",timeRange[1]);
        intent.putExtra("payment",-1);
        intent.putExtra("dateDesc",dateDesc);
        intent.putExtra("receive_inti_type",receiveInitType);
        startActivityForResult(intent,12311);
    }

    @Override
    public void showRefreshing(boolean isRefresh) {
        // Views become null once the binding is cleared, hence the null checks here and in
        // showRecords and showTotalMoney.
        if(refreshLayout!=null){
            refreshLayout.setRefreshing(isRefresh);
        }
    }

    @Override
    public void onIndexSelected(int stringRes) {
        showToastRes(stringRes);
    }

    /**
     * Calendar months are zero-based, so a picked month "3" becomes index 2; the day is forced to
     * 1 and the time of day stays at the current time.
     */
    private cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener datePickListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDatePicked(String year, String month) {
            Calendar calendar=Calendar.getInstance();
            calendar.set(Integer.valueOf(year),Integer.valueOf(month)-1,1);
            presenter.setSelectedDate(calendar.getTime());
        }
    };
    @Override
    public void setSelectDate(Date selectDate) {
        this.selectDate=selectDate;
    }

    @Override
    public void setTimeRange(long[] timeRange) {
        this.timeRange=timeRange;
    }

    @Override
    public void showTitle(String title) {
        // Kept for the detail screen; the title is inserted into the mode's format string through
        // String.format.
        dateDesc=title;
        String titleContent="";
        if(receiveInitType==1){
            titleContent=getString(R.string.receiver_records);
            getString(R.string.receiver_records_not_found);
        }else{
            titleContent=getString(R.string.payment_records_format);
            getString(R.string.payment_records_not_found);
        }
        simpleTextActionBar.setTitle(String.format(titleContent,title));
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showRecords(List<List<Statistic>> statistics, int sumIndex) {
        if(incomeRecyclerView!=null){
            // A null list swaps the error view in for the list; otherwise the list is shown and
            // the error view appears only when the list is empty.
            if(statistics==null){
                error.setVisibility(View.VISIBLE);
                incomeRecyclerView.setVisibility(View.GONE);
            }else{
                if(error!=null){
                    // sumIndex decides how IncomeAdapter totals each row: -1 adds every value, a
                    // positive index picks one entry.
                    adapter.setData(statistics,sumIndex);
                    incomeRecyclerView.setVisibility(View.VISIBLE);
                    error.setVisibility(statistics.size()>0? View.GONE:View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void showTotalMoney(String money) {
        if(null!=tvTotalmoney){
            // Prefixes ¥ to the string exactly as given.
            tvTotalmoney.setText(String.format("¥%s",money));
        }
    }
}
