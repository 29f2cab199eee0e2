/*
 * Loads a customer's or provider's finance records for a date range and an optional record-type
 * filter. It pushes the list, income and expense totals, start and end balances and query labels
 * to a ListView2. Each query change builds a new request, unregisters the previous one from the
 * CustomerManager, registers the new one with the shared listener, then asks the manager to
 * reload. Results arrive in listener.onSuccess. setQueryParams must be called before setFilterType
 * or setDateRange, because dateRange stays null until then.
 */
package xyz.taldelia.biz.customer.finance;

import android.annotation.SuppressLint;

import io.grpc.Status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kp.finance.Finance;
import kp.finance.ViewFinanceType;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.observables.GroupedObservable;

import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class CustomerFinanceListPresenter implements FinanceListContract.ListPresenter {

    private final FinanceListContract.ListView2 view;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds [from, to] in epoch milliseconds; sent as the min and max creation time and shown
     * again as the range label after every response.
     */
    private long[] dateRange;
    private long customerId;
    /**
     * -1 means no type filter, so buildRequest adds no type option; 0 to 3 are sent as the filter
     * value and decide which totals are visible.
     */
    private int filterType;
    private CustomerManager dataManager;
    /**
     * The request currently registered with the manager; kept so the next query or onCancel can
     * unregister it.
     */
    private DataManager.ApiRequest<Finance> currentRequest;

    /**
     * One listener serves every request this presenter registers, so callbacks read the current
     * filterType and dateRange fields, not the values in force when the request was built.
     */
    private FetchCallback<DataManager.ApiRequest<Finance>> listener = new FetchCallback<DataManager.ApiRequest<Finance>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> request) {
            List<Finance> financeList = request.items;

            // Totals are reset to 0 before updateSummary so a type with no records in this
            // response shows 0 instead of the previous query's sum; filter values outside -1..3
            // leave visibility and totals untouched.
            if (filterType == -1) {
                view.setExpenseVisible(true);
                view.setIncomeVisible(true);
                view.setExpense(0.0);
                view.setIncome(0.0);
            } else if (filterType == 0) {
                view.setIncomeVisible(true);
                view.setIncome(0.0);
                view.setExpenseVisible(false);
            } else if (filterType == 1) {
                view.setIncomeVisible(false);
                view.setExpenseVisible(true);
                view.setExpense(0.0);
            } else if (filterType == 2) {
                view.setIncomeVisible(true);
                view.setExpenseVisible(false);
                view.setIncome(0.0);
            } else if (filterType == 3) {
                view.setIncomeVisible(false);
                view.setExpenseVisible(true);
                view.setExpense(0.0);
            }
            updateSummary(financeList);
            view.setLoading(false);
            view.showFinances(financeList);
            BigDecimal fallback = BigDecimal.ZERO;
            // The first record's remain becomes the end balance and the last record is used for
            // the start, so the list is treated as newest first.
            if (financeList != null && financeList.size() > 0) {
                Finance first = financeList.get(0);
                Finance last = financeList.get(financeList.size() - 1);
                // Balance before the last record: undo its amount according to its record type
                BigDecimal startBalance = last.getRecordType() != 0 && last.getRecordType() != 2
                        ? last.getRecordType() != 1 && last.getRecordType() != 3 ? fallback
                        : new BigDecimal(last.getRemain()).add(new BigDecimal(last.getAmount()))
                        : new BigDecimal(last.getRemain()).subtract(new BigDecimal(last.getAmount()));
                // E.g. a last record of type 0 with remain 150 and amount 50 gives 100; type 1
                // with the same numbers gives 200; any other type gives 0.
                view.setBalance(startBalance.doubleValue());
                view.setEndBalance(first.getRemain());
            } else {
                // With no records, both balances are shown as 0.
                view.setEndBalance(0.0);
                view.setBalance(0.0);
            }
            view.setHasMore(request.hasMore());
            view.setFilterIndex(getFilterIndex());
            // Labels are rebuilt from the stored range, not from the request.
            view.setDateRangeText(dateFormat.format(new Date(dateRange[0])), dateFormat.format(new Date(dateRange[1])));
            com.orhanobut.logger.Logger.d("finance list size is " + request.items.size());
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Finance> request) {
            // The list and totals keep their previous content; only the date label and filter
            // index are reapplied from the current fields.
            ErrorMessageHandler.showSystemError(status, header);
            view.setDateRangeText(dateFormat.format(new Date(dateRange[0])), dateFormat.format(new Date(dateRange[1])));
            view.setFilterIndex(getFilterIndex());
        }
    };
    private ViewFinanceType financeType;

    public CustomerFinanceListPresenter(FinanceListContract.ListView2 view, int module) {
        this.view = view;
        this.view.setPresenter(this);
        // A module value of 16 selects provider records; any other value selects customer records,
        // which also makes fetchFinances show the customer header.
        this.financeType = module == 16 ? ViewFinanceType.FINANCE_PROVIDER : ViewFinanceType.FINANCE_CUSTOMER;
        dataManager = DataManager.getInstance().getCustomerManager();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        // Unregisters the current request so its callbacks stop; currentRequest keeps its value.
        dataManager.removeViewOption(this.currentRequest);
    }

    @Override
    public void setQueryParams(long from, long to, long customerId) {
        // Each call also resets the filter to none (-1).
        this.dateRange = new long[]{from, to};
        this.customerId = customerId;
        this.filterType = -1;

        // The query is sent first, then refresh marks the view loading and calls the manager's
        // reloadLatestPage.
        loadFinances(dateRange[0], dateRange[1], customerId, filterType);
        refresh();
    }

    @Override
    public void setFilterType(int filterIndex) {
        this.filterType = filterIndex;
        loadFinances(dateRange[0], dateRange[1], customerId, filterIndex);
        refresh();
    }

    @Override
    public void setDateRange(Date from, Date to) {
        this.dateRange = new long[]{from.getTime(), to.getTime()};
        loadFinances(dateRange[0], dateRange[1], customerId, filterType);
        refresh();
    }

    /**
     * Sets the loading flag that listener.onSuccess clears, then calls the manager's
     * reloadLatestPage.
     */
    public void refresh() {
        view.setLoading(true);
        dataManager.reloadLatestPage();
    }

    @Override
    public Date getAccountCreateDate() {
        // The corporation's createTime is taken as epoch milliseconds.
        return new Date(DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime());
    }

    private void fetchFinances(long startTime, long endTime, long customerId, int filter, final int resultLimit) {
        // Unregistering first keeps at most one of this presenter's requests attached to the
        // shared listener.
        if (currentRequest != null) {
            dataManager.removeViewOption(currentRequest);
        }

        this.currentRequest = buildRequest(startTime, endTime, customerId, filter, resultLimit);
        // Provider queries show no customer header.
        if (financeType == ViewFinanceType.FINANCE_CUSTOMER) {
            this.view.showCustomer(DataManager.getInstance().getCorporationManager().getCustomerById(customerId));
        }
        dataManager.addViewOption(currentRequest, listener);
    }

    /**
     * Always adds one option whose type is the finance type's number and whose value is the
     * customer id as text; a filter other than -1 adds a second option of type 5 with the filter
     * as text. E.g. customer 42 and filter 1 give the options (type number, "42") and (5, "1").
     */
    public DataManager.ApiRequest<Finance> buildRequest(long startTime, long endTime, long customerId, int filter, int resultLimit) {
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(startTime)
                .setMaxCtime(endTime)
                .setLimit(resultLimit)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(financeType.getNumber())
                        .setValue(String.valueOf(customerId))
                        .build())
                .build();

        if (filter != -1) {
            request = request.toBuilder()
                    .addOption(ViewRequest.Option.newBuilder()
                            .setType(5)
                            .setValue("" + filter))
                    .build();
        }

        return new DataManager.ApiRequest<>(request);
    }

    private void loadFinances(long startTime, long endTime, long customerId, int filter) {
        // Every query is sent with a limit of 0.
        this.fetchFinances(startTime, endTime, customerId, filter, 0);
    }

    /**
     * Maps filterType to the view's filter index: -1 and unknown values map to 0, 0 and 2 map to
     * 1, and 1 and 3 map to 2. This matches the income-only and expense-only visibility set in
     * onSuccess.
     */
    private int getFilterIndex() {
        int filterIndex;

        switch (filterType) {
            case -1:
                filterIndex = 0;
                break;
            case 0:
                filterIndex = 1;
                break;
            case 1:
                filterIndex = 2;
                break;
            case 2:
                filterIndex = 1;
                break;
            case 3:
                filterIndex = 2;
                break;
            default:
                filterIndex = 0;
                break;
        }
        return filterIndex;
    }

    /**
     * Groups records by record type, with type 2 joined to 0 and type 3 joined to 1, and sums each
     * group's amounts as BigDecimal. Types 0 and 2 set income, 1 and 3 set expense, and other types
     * are ignored.
     */
    private void updateSummary(List<Finance> finances) {

        // Runs on the calling thread with no scheduler, so the totals are set before onSuccess
        // goes on; every group holds at least one record, so the seedless reduce always emits a
        // sum.
        Observable.from(finances)
                .groupBy(new Func1<Finance, Integer>() {
                    @Override
                    public Integer call(Finance finance) {
                        int type = finance.getRecordType();
                        // E.g. types 0 and 2 both land in group 0, while a type 5 record forms
                        // group 5, which the subscriber below ignores.
                        return type == 2 ? 0 : type == 3 ? 1 : type;
                    }
                })
                .subscribe(new Action1<GroupedObservable<Integer, Finance>>() {
                    @Override
                    public void call(final GroupedObservable<Integer, Finance> group) {
                        group.map(new Func1<Finance, BigDecimal>() {
                            @Override
                            public BigDecimal call(Finance finance) {
                                return new BigDecimal(finance.getAmount());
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
                                        if (group.getKey().intValue() == 0) {
                                            view.setIncome(total.doubleValue());
                                        } else if (group.getKey().intValue() == 1) {
                                            view.setExpense(total.doubleValue());
                                        } else if (group.getKey().intValue() == 2) {
                                            view.setIncome(total.doubleValue());
                                        } else if (group.getKey().intValue() == 3) {
                                            view.setExpense(total.doubleValue());
                                        }
                                    }
                                });
                    }
                });
    }

}
