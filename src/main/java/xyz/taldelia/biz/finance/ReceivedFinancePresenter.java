/*
 * Fetches received payments through the customer manager and regroups them into a flat list where
 * each DailySales header is followed by that day's Finance entries. It gives the view both the
 * list and the summary for a list position. The constructor registers itself with the view, and
 * load starts the request. Each successful result rebuilds the list and re-shows the summary at
 * the last requested position, and once onCancel has detached the view, later results and position
 * updates are dropped.
 */
package xyz.taldelia.biz.finance;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kp.finance.Finance;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.taldelia.biz.hotspot.DailySales;

public class ReceivedFinancePresenter implements ReceivedFinanceContract.Presenter {
    /**
     * Scratch calendars reused by groupByDay to compare the current entry's day with the previous
     * entry's day.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private List<Object> financeItems;
    /**
     * Last index passed to showSummaryAt, kept so a fresh result can re-show the summary for the
     * same scroll position.
     */
    private int position;
    private ReceivedFinanceContract.View2 view;
    private CustomerManager requestManager;
    private DataManager.ApiRequest<Finance> financeRequest;


    public ReceivedFinancePresenter(ReceivedFinanceContract.View2 view) {
        startCalendar = ConfigManager.getInstance().getCalendar();
        endCalendar = ConfigManager.getInstance().getCalendar();
        financeItems = new ArrayList<>();
        position = 0;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onConfirm() {

    }


    private FetchCallback<DataManager.ApiRequest<Finance>> financeCallback = new FetchCallback<DataManager.ApiRequest<Finance>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> request) {
            groupByDay(request.items);
            // Re-applies the stored position to the rebuilt list, whose headers may sit at other
            // indexes now.
            ReceivedFinancePresenter.this.showSummaryAt(position);
        }

        // Failures leave the current list and summary as they are.
        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Finance> request) {
        }
    };

    /**
     * Expects load to have run, since it unregisters the request and uses the manager that load
     * stored.
     */
    @Override
    public void onCancel() {
        view = null;
        requestManager.removeViewOption(financeRequest);
    }

    @Override
    public void showSummaryAt(int index) {
        if (view == null) {
            return;
        } else {
            position = index;
            // An empty list reports null, which the view shows as its no-data state.
            if (financeItems.size() == 0) {
                view.showSummary(null);
                return;
            }
            // Walks back to the nearest header. An index past the end starts from the last item,
            // and a negative index shows nothing.
            for (int i = Math.min(index, financeItems.size() - 1); i >= 0; i--) {
                if (financeItems.get(i) instanceof DailySales) {
                    view.showSummary((DailySales) financeItems.get(i));
                    return;
                }
            }
        }
    }

    @Override
    public void load() {
        // The time window starts at the cache's minimum create time and has no upper bound.
        ViewRequest viewRequest = ViewRequest.newBuilder()
                .setMinCtime(MessageFormatter.getCacheMinCreateTime())
                .setMaxCtime(Long.MAX_VALUE)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(1)
                )
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(5)
                        .setValue("1"))
                .build();
        financeRequest = new DataManager.ApiRequest<>(viewRequest);
        requestManager = DataManager.getInstance().getCustomerManager();
        requestManager.addViewOption(financeRequest, financeCallback);
        requestManager.reloadLatestPage();
    }

    private void groupByDay(List<Finance> financeList) {
        // An empty result returns early, so the previous list and headers stay in financeItems and
        // on screen.
        if (view == null || financeList.size() == 0 ) {
            return;
        }
        // Each call builds a new list instead of clearing the old one, so the list last given to
        // the view is not changed in place.
        financeItems = new ArrayList<>();
        int i = 0;
        DailySales summary = null;
        Finance lastFinance = financeList.get(0);
        // For entries A and B on one day and C on the next, the loop yields [H1, A, B, H2, C],
        // with H1 totaling A and B and H2 totaling C.
        while (i < financeList.size()) {
            Finance f = financeList.get(i);
            startCalendar.setTimeInMillis(f.getCreateTime());
            // 需要创建一个summary
            if (summary == null) {
                endCalendar.setTimeInMillis(f.getCreateTime());
            } else {
                // 是不是同一天
                endCalendar.setTimeInMillis(lastFinance.getCreateTime());
            }

            if (summary == null) {
                summary = new DailySales(f.getCreateTime());
                financeItems.add(summary);
            }

            // When isSameDay returns false, computeSummary runs before the new header is added, so it
            // totals only the run since the last header.
            if (!org.apache.commons.lang3.time.DateUtils.isSameDay(startCalendar, endCalendar)) {
                // 不是同一天了就需要结算总的金额和笔数
                computeSummary(financeItems, summary);
                summary = new DailySales(f.getCreateTime());
                financeItems.add(summary);
            }

            financeItems.add(f);
            lastFinance = f;
            i++;
        }
        // The last day's run is not followed by a day change, so its header is totaled here.
        computeSummary(financeItems, summary);
        view.showFinances(financeItems);
    }

    /**
     * Sets amount and count on the given header from the trailing run of Finance entries, so the
     * caller must pass the header that starts that run.
     */
    private void computeSummary(List<Object> financeItems, DailySales summary) {
        Set<Long> customers = new HashSet<>();
        double amount = 0;
        int size = 0;
        if(financeItems.size() == 0){
            return;
        }
        for (int i = financeItems.size() - 1; i >= 0; i--) {
            Object item = financeItems.get(i);

            if (item instanceof Finance) {
                amount += ((Finance) item).getAmount();
                customers.add(((Finance) item).getCustomerId());
                size++;
            } else {
                break;
            }
        }
        summary.setAmount(amount);
        summary.setOrderCount(size);
    }

}
