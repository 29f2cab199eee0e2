/*
 * Screen that shows one month of revenue, one row per day, for the whole company or for one
 * department. onCreate reads the month (cTime) and department_id extras, creates the presenter,
 * builds the views and then asks the presenter to load. The presenter answers through showTitle,
 * showLoading and showRevenue. The header totals come from a Revenue passed in the intent, not
 * from the loaded data.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.Date;
import java.util.List;

import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.binding.ActivityRevenueMonthBinding;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.statistic.revenue.Revenue;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class MonthRevenueActivity extends BaseActivity implements MonthRevenueContract.View2 {
    private MonthRevenueAdapter adapter;
    private MonthRevenueContract.Presenter presenter;
    private ActivityRevenueMonthBinding binding;
    private int cTime;
    private Revenue revenue;
    private long departmentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true, only the login screen is started. No views or
        // presenter are set up in that case.
        if (MyApplication.appActive){
            LoginActivity.start(this);
        }else {

            binding = DataBindingUtil.setContentView(this, R.layout.activity_revenue_month);
            // cTime has the form yyyyMMdd, and the presenter takes the year and month from it. A
            // missing department_id gives -1, which selects the company-wide log types.
            cTime = getIntent().getIntExtra("cTime", 0);
            departmentId = getIntent().getLongExtra("department_id", -1);
            // The constructor passes itself back through setPresenter, which fills presenter.
            // It must run before setupViews, which already calls presenter.
            new MonthRevenuePresenter(this, cTime);
            setupViews();
            presenter.loadData(departmentId);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setupViews() {
        // getDepartmentName returns an empty string when no department matches, as happens with
        // -1.
        binding.simpleTextActionBar.setRightViewTitle(presenter.getDepartmentName(departmentId));
        binding.simpleTextActionBar.rightTitle.setTextColor(getResources().getColor(R.color.text_gray));
        Intent intent = getIntent();
        revenue = intent.getParcelableExtra("revenue");
        // The header is filled only when the caller passed a Revenue; otherwise its fields are
        // left as they are.
        if (revenue != null) {
            binding.layoutOrderListHeader.tvTotalProfit.setText(MoneyFormatter.format(revenue.getProfit().doubleValue(), qualityPrecision));
            binding.layoutOrderListHeader.tvTotalSales.setText(MoneyFormatter.format(revenue.getSales().doubleValue(), qualityPrecision));
            binding.layoutOrderListHeader.tvSalesVolume.setText(MoneyFormatter.format(revenue.getCount().doubleValue(), qualityPrecision));
        }
        // The adapter keeps the department id and passes it on to the order list opened from a
        // row.
        adapter = new MonthRevenueAdapter(departmentId);
        binding.revenueMonthList.setLayoutManager(new LinearLayoutManager(this));
        binding.revenueMonthList.setAdapter(adapter);
    }

    @Override
    public void setPresenter(MonthRevenueContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        ToastUtil.show(this, index);
    }

    @Override
    public void showRevenue(List<Date> dates, List<Double> amounts, List<Double> profits, List<Integer> productCounts, List<Integer> creatorCounts) {
        adapter.setData(dates, amounts, profits, productCounts, creatorCounts, pricePrecision, qualityPrecision);
        // The empty view depends on the dates list, not on how many rows the adapter keeps after
        // dropping all-zero days.
        binding.emptyContent.setVisibility(dates == null || dates.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTitle(String title) {
        binding.simpleTextActionBar.setTitle(title);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading(boolean show) {
        // The presenter shows this when loadData starts and hides it after a successful load.
        if (show) {
            showBlockingTipRes(R.string.loading);
        } else {
            hideProgress();
        }
    }
}
