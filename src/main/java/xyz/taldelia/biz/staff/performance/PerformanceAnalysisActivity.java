/*
 * Shows staff ranked by one statistic over a chosen period, and re-sorts the shared staff list
 * whenever the period, the tab or the underlying data changes. A single DateCode query lives here
 * and is handed to the adapter, so the drop-down, the month picker, the tabs and the adapter all
 * change or read the same object. Each change ends in loadData. It fetches statistics for the
 * query, sorts the corporation manager's staff list with staffComparator in the background and
 * then refreshes the rows. Row display, click handling and ranking all index into that one sorted
 * list, and EventBus events for statistics or staff changes trigger the same reload.
 */
package xyz.taldelia.biz.staff.performance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kp.corporation.Staff;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.DateFilterPopup;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.model.TabItem;

public class PerformanceAnalysisActivity extends BaseActivity {

    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.performanceRanking_recycler_view)
    SwipeMenuRecyclerView performanceRankingRecyclerView;
    @BindView(R.id.performanceRanking_pb)
    AVLoadingIndicatorView performanceRankingPb;

    private DateFilterPopup dropDownMenu;
    private PerformanceAnalysisAdapter adapter;
    /**
     * Starts at seven days back, with the same count code that the first tab sends through
     * setMetricType, so the first load matches the first tab.
     */
    private DateCode query = DateCode.fromDaysAhead(-7).setCount(100000002);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true the screen only starts LoginActivity: no layout is
        // set and nothing registers with EventBus, which is why onDestroy tests the same flag
        // before unregistering.
        if (MyApplication.appActive){
            LoginActivity.start(this);
        } else {
            // initView must run before loadData because loadData's callbacks use the adapter and
            // spinner set up there; registering last means event-driven reloads only arrive once
            // those exist.
            setContentView(R.layout.activity_performance_analysis);
            initView();
            loadData();
            EventBus.getDefault().register(this);
        }
    }

    private void initView() {

        // The title begins with the seven-day label to match the initial query; a drop-down pick
        // later replaces it with that item's label.
        simpleTextActionBar.initDropDown(getString(R.string.days_7) + getString(R.string.staff_analysis));
        simpleTextActionBar.setDropListener(new SimpleActionBar.DropListener() {
            @Override
            public void onDropToggled(boolean opened) {
                toggleDropDown(opened);
            }
        });
        simpleTextActionBar.divider.setVisibility(View.GONE);

        initDropDown();
        initTabs();
        performanceRankingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        performanceRankingRecyclerView.setHasFixedSize(true);
        performanceRankingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps this same query object, so period and metric changes made here reach
        // the rows without being passed again.
        adapter = new PerformanceAnalysisAdapter(query, pricePrecision);
        performanceRankingRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new xyz.renranex.widget.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // -1 means no valid row; otherwise the position indexes the shared staff list,
                // which is in ranked order after the last sort, so the click opens the staff drawn
                // in that row.
                if (position == -1) return;

                Staff staff = DataManager.getInstance().getCorporationManager().getStaffAt(position);
                if (staff == null) return;

                Intent intent = new Intent(PerformanceAnalysisActivity.this, PerformanceAnalysisDetailActivity.class);
                intent.putExtra("staff_id", staff.getStaffId());
                intent.putExtra("amount",0);
                startActivity(intent);
            }
        });
    }

    private PopupWindow datePopup;
    private void initDropDown() {
        dropDownMenu = new DateFilterPopup(this);
        // Every way of closing the popup resets the drop arrow in the action bar.
        dropDownMenu.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                simpleTextActionBar.resetDropArrow();
            }
        });
        dropDownMenu.setListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                simpleTextActionBar.setName(dropDownMenu.getAdapter().getItem(position) + getString(R.string.staff_analysis));

                // Positions follow the popup's item order: 0 shifts by one day, 1 by seven days, 2
                // by one month, 3 sets the month key from StatisticManager.monthKeyBefore(1), 4
                // shifts by three months and 5 opens the month picker.
                switch (position) {
                    case 0:
                        query.plusDays(-1);
                        break;

                    case 1:
                        query.plusDays(-7);
                        break;

                    case 2:
                        query.plusMonths(-1);
                        break;

                    case 3:
                        query.setExactMonth(StatisticManager.monthKeyBefore(1));
                        break;

                    case 4:
                        query.plusMonths(-3);
                        break;

                    case 5:
                        showDatePicker();
                        break;
                }

                // the date picker reloads the data itself once a month is chosen
                if (position != 5) loadData();
                return Unit.INSTANCE;
            }
        });
    }

    private void initTabs() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabItem(getString(R.string.amount)));
        tabs.add(new TabItem(getString(R.string.product_sales_amount)));
        tabs.add(new TabItem(getString(R.string.order_count)));
        tabs.add(new TabItem(getString(R.string.gross_profit)));
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab index maps to a metric code, and setMetricType maps the code back to a
                // display type equal to the index; for example, tab 2 sends 100000010, which
                // becomes type 2. It also writes the code into the shared query before the reload.
                adapter.setMetricType(new int[]{100000002, 100000017, 100000010, 100000007}[position]);
                loadData();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * True dismisses the popup and false shows it anchored to the action bar; the action bar's
     * drop listener passes its opened flag straight through.
     */
    private void toggleDropDown(boolean hide) {
        if (hide) {
            dropDownMenu.getPopupWindow().dismiss();
        } else {
            ScreenUtil.showPopupWindow(this, simpleTextActionBar, dropDownMenu.getPopupWindow());
        }
    }

    private void showDatePicker() {
        // The picker range runs from the corporation's creation time up to now.
        datePopup = DatePickerHelper.showSingleDatePopup(this, getCreateDate(), new Date(), dateSelectListener);
        ScreenUtil.showPopupWindow(this, simpleTextActionBar, datePopup);
    }

    private cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener dateSelectListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {

        @Override
        public void onDatePicked(String year, String month) {
            Calendar start = Calendar.getInstance();
            // Calendar months are zero-based, so a picked month of "3" becomes index 2; the day is
            // set to 1 so the date falls inside the chosen month. Integer.valueOf throws on
            // non-numeric text.
            start.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
            int exactMonth = Integer.parseInt(StatisticManager.monthFormat.format(start.getTime()));
            query.setExactMonth(exactMonth);

            datePopup.dismiss();
            loadData();
        }
    };

    public Date getCreateDate() {
        // getCreateTime is used as epoch milliseconds by the Date constructor.
        long createTime = DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime();
        Date createDate = new Date(createTime);

        return createDate;
    }

    /**
     * Orders staff by the value the statistics manager holds for the query stamped with each staff
     * id, largest first; equal values return 0. Each comparison rewrites the query's stamp.
     */
    Comparator<Staff> staffComparator = new Comparator<Staff>() {

        @Override
        public int compare(Staff staff1, Staff staff2) {
            double amount1 = StatisticManager.getInstance().getValue(query.setStamp(staff1.getStaffId()));
            double amount2 = StatisticManager.getInstance().getValue(query.setStamp(staff2.getStaffId()));

            // For values 500 and 300 this returns -1, so the staff with 500 ranks above the one
            // with 300.
            if (amount1 > amount2) return -1;
            if (amount1 < amount2) return 1;
            return 0;
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Fetches statistics, sorts the shared staff list off the main thread, then refreshes rows on
     * the UI thread. The spinner is hidden on success and on error, and onError leaves the rows
     * unchanged.
     */
    private void loadData() {
        StatisticManager.getInstance().loadStatistics(query, new FetchCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                DataManager.getInstance().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Sorting reorders the list that getStaffAt and getStaffCount read, so it
                        // finishes before the adapter is told to redraw.
                        DataManager.getInstance().getCorporationManager().sortStaffs(staffComparator);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // View updates are posted to the main thread because this code
                                // runs on DataManager's background runner.
                                performanceRankingPb.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Boolean aBoolean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        performanceRankingPb.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onStatUpdate(StatisticManager.StatisticsChangedEvent event){
        loadData();
    }

    @Subscribe
    public void onStaffUpdated(CorporationManager.StaffListEvent event) {
        // promoteNextLists is called first, so the sort and redraw work on the manager's state
        // after that call.
        DataManager.getInstance().getCorporationManager().promoteNextLists();
        loadData();
    }

}
