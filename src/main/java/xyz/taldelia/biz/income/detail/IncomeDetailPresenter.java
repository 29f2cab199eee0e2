/*
 * Loads one month of finances for one record type and feeds the screen its total, day sections and
 * loading state. applyFilter registers a ViewRequest with the customer manager using listCallback,
 * then refreshes. onSuccess sorts the items newest first, sums their amounts, keeps them in
 * finances and groups them by day through FinanceGroupSubscriber. showTitle regroups the kept list
 * by a search text without changing the total. Each new filter removes the previously registered
 * request before adding its own.
 */
package xyz.taldelia.biz.income.detail;

import android.annotation.SuppressLint;
import android.content.Context;

import io.grpc.Status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kp.finance.Finance;
import kp.finance.ViewFinanceType;
import kp.util.RECORD_TYPE;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import com.orhanobut.logger.Logger;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.DateUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class IncomeDetailPresenter implements IncomeDetailContract.View2 {

    /**
     * Named view but typed as the contract's Presenter; FinanceGroupSubscriber also calls
     * showSections on it.
     */
    final IncomeDetailContract.Presenter view;
    private final CustomerManager financeManager;
    private List<Finance> finances;
    private DataManager.ApiRequest<Finance> request;
    private RECORD_TYPE recordType;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat yearMonthFormat;
    private long[] timeRange;
    /**
     * Format for section titles, chosen by record type in the constructor; FinanceGroupSubscriber
     * puts the day key in front of it.
     */
    String totalFormat;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dayFormat;
    int currencyType;

    private FetchCallback<DataManager.ApiRequest<Finance>> listCallback = new FetchCallback<DataManager.ApiRequest<Finance>>() {

        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> res) {
            // Sorting newest first makes the day groups, and so the sections, run from the latest
            // day down.
            Collections.sort(res.items, new Comparator<Finance>() {
                @Override
                public int compare(Finance o1, Finance o2) {
                    return (o1.getCreateTime() > o2.getCreateTime()) ? -1 : ((o1.getCreateTime() < o2.getCreateTime()) ? 1 : 0);
                }
            });

            view.setLoading(false);

            List<Finance> financeList = new ArrayList<Finance>(res.items);
            // reduce without a seed has nothing to emit for an empty list, so zero is shown
            // directly in the else branch.
            if (financeList.size() > 0) {
                Observable.from(financeList)
                        .map(new Func1<Finance, BigDecimal>() {
                            public BigDecimal toAmount(Finance finance) {
                                return new BigDecimal(finance.getAmount());
                            }

                            @Override
                            public BigDecimal call(Finance o) {
                                return toAmount(o);
                            }
                        })
                        .reduce(new Func2<BigDecimal, BigDecimal, BigDecimal>() {
                            @Override
                            public BigDecimal call(BigDecimal sum, BigDecimal current) {
                                return sum.add(current);
                            }
                        })
                        .subscribe(new Action1<BigDecimal>() {
                            @Override
                            public void call(BigDecimal total) {
                                view.showTotal(total.doubleValue());
                            }
                        });
            } else {
                view.showTotal(0);
            }

            // Kept so showTitle can search and regroup without another request.
            finances = financeList;

            groupByDate(financeList);

            // timeRange[0] is the start of the loaded range, set in loadFinances before this
            // callback was registered.
            view.setDateTitle(yearMonthFormat.format(new Date(timeRange[0])));
            view.setHasMore(res.hasMore());
            Logger.d("finance list size is " + res.items.size());
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Finance> res) {
            ErrorMessageHandler.showSystemError(status, header);
            view.setLoading(false);
        }
    };

    @SuppressLint("SimpleDateFormat")
    public IncomeDetailPresenter(IncomeDetailContract.Presenter view, Context context, int currencyType, RECORD_TYPE recordType) {
        this.view = view;
        // Hands this object to the screen so it can call onConfirm, applyFilter and showTitle.
        this.view.setPresenter(this);
        yearMonthFormat = new SimpleDateFormat(context.getString(R.string.year_month_foramt));
        financeManager = DataManager.getInstance().getCustomerManager();
        this.recordType = recordType;
        if (recordType == RECORD_TYPE.RECEIVED) {
            totalFormat = context.getString(R.string.finance_total_foramt);
        } else {
            totalFormat = context.getString(R.string.finance_total_pay_foramt);
        }
        // Uses the same mm_dd pattern as the adapter's dateFormat, which findPositionForDate
        // relies on to match headers.
        dayFormat = new SimpleDateFormat(context.getString(R.string.mm_dd));

        this.currencyType = currencyType;
    }

    @Override
    public void onConfirm() {
        view.reload();
    }

    @Override
    public void onCancel() {
        // request is set only after applyFilter has run.
        financeManager.removeViewOption(request);
    }

    @Override
    public void applyFilter(Date date, ViewFinanceType filterType, Object keyword) {
        // The result is read as the [min, max] creation times for the request and as the start of
        // the month title.
        loadFinances(DateUtils.getMonthRange(date), filterType, keyword);
        reload();
    }

    public void reload() {
        // Loading stays on until listCallback reports either success or an error.
        view.setLoading(true);
        financeManager.refresh();
    }

    @Override
    public void showTitle(String title) {
        // With nothing loaded yet this clears the sections; otherwise the shown total still covers
        // the whole month.
        groupByDate(finances == null ? null : financeManager.search(finances, title));
    }


    @Override
    public Date getDate() {
        return new Date(DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime());
    }

    private void loadFinances(long[] timeRange, ViewFinanceType filterType, Object keyword) {
        this.timeRange = timeRange;
        // The second option, of type 7, carries the record type's number, and the keyword is sent
        // in its string form.
        ViewRequest request = ViewRequest.newBuilder().setMinCtime(timeRange[0]).setMaxCtime(timeRange[1])
                .addOption(ViewRequest.Option.newBuilder().setType(filterType.getNumber()).setValue(keyword.toString()))
                .addOption(ViewRequest.Option.newBuilder().setType(7).setValue(String.valueOf(recordType.getNumber()))).build();

        // The previous filter's view is dropped, or refresh would load it too into listCallback.
        if (this.request != null) {
            financeManager.removeViewOption(this.request);
        }
        this.request = new DataManager.ApiRequest<>(request);


        financeManager.addViewOption(this.request, listCallback);
    }

    /**
     * 分组
     *
     * @param finances
     */
    private void groupByDate(List<Finance> finances) {
        // An empty or missing list clears the sections instead of grouping.
        if (finances == null || finances.size() == 0) {
            view.showSections((Map<String,List<Finance>>) null);
            return;
        }

        // groupBy emits each day's group when that day's first finance appears, so the sections
        // follow the order of the list given.
        Observable.from(finances).groupBy(new Func1<Finance, String>() {
            @Override
            public String call(Finance finance) {
                return dayFormat.format(finance.getCreateTime());
            }
        }).subscribe(new FinanceGroupSubscriber(this));

    }

}
