/*
 * Shows a month's list of finance records, either received or sent, grouped into sections, with a
 * total, a date picker, a search bar, a pay-type filter and a swipe-to-update action. onCreate
 * reads the intent extras, builds the views and the presenter, then asks the presenter to load.
 * Date picks, filter taps and search confirmation all go through reload, which passes selectDate,
 * financeType and paymentType to applyFilter. The presenter answers through showSections,
 * showTotal, setDateTitle and setLoading. An edited record comes back through onActivityResult and
 * replaces the row saved in swipePosition.
 */
package xyz.taldelia.biz.income.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kp.corporation.Corporation;
import kp.finance.Finance;
import kp.finance.ViewFinanceType;
import kp.util.RECORD_TYPE;

import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.PopupBuilder;
import xyz.renranex.widget.grid.GridSpacingDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.finance.UpdateFinanceActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.adapter.RecyclerAdapter;
import xyz.taldelia.framework.widget.adapter.SingleChoiceAdapter;

public class IncomeDetailActivity extends BaseActivity implements IncomeDetailContract.Presenter {
    /**
     * These views are filled in by the generated binding and set back to null by its unbind, which
     * is why the presenter callbacks below check them for null before use.
     */
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView incomeDetailRecyclerView;
    @BindView(R.id.tv_total_title)
    TextView tvTotalTitle;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.pb)
    AVLoadingIndicatorView pb;
    @BindView(R.id.hint)
    ViewGroup hint;

    /**
     * incomeType and receiveInitType come from the intent. currentMonth is one-based (1 to 12), so
     * it can be compared directly with the picker's month string. paymentType of -1 means no
     * pay-type filter.
     */
    private int incomeType, currentMonth, paymentType, receiveInitType;
    /**
     * Assigned only through setPresenter, and created only in the branch of onCreate that builds
     * the layout.
     */
    private IncomeDetailContract.View2 presenter;
    /**
     * Always moved to the first day of the picked month by the date listener. selectCalendar keeps
     * the exact picked day, which is used only to scroll the list.
     */
    private Date selectDate;
    private Calendar selectCalendar;
    private ViewFinanceType financeType;
    private boolean hasMore;
    private IncomeDetailAdapter adapter;
    /**
     * Adapter position of the last row whose swipe menu was clicked, read back in onActivityResult
     * to know which row to replace.
     */
    private int swipePosition;
    /**
     * Both popups are built on first use and reused afterwards, so the filter grid keeps its
     * selection between openings.
     */
    private PopupWindow datePopup, filterPopup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is set, the activity only starts the login screen: no layout is set and no
        // presenter is created, and onDestroy checks the same flag before touching the presenter.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_income_detail);

            // Missing extras fall back to defaults. A missing payment extra gives 0, not -1, so
            // the title is then replaced by the name of pay type 0.
            incomeType = getIntent().getIntExtra("incometype", 12312);
            selectDate = new Date(getIntent().getLongExtra("selectTime", new Date().getTime()));
            paymentType = getIntent().getIntExtra("payment", 0);
            receiveInitType = getIntent().getIntExtra("receive_inti_type", 1);

            initViews();
            selectCalendar = Calendar.getInstance();
            selectCalendar.setTime(new Date());
            // "M" yields the month without padding, e.g. 7 for the seventh month, which matches
            // the format the picker reports.
            currentMonth = Integer.valueOf(new SimpleDateFormat("M").format(selectDate));
            // Depends on the presenter field having been set while initViews ran, since
            // setPresenter is its only assignment.
            presenter.onConfirm();
        }
    }

    private void initViews() {
        simpleTextActionBar.addSearchBar(true);
        simpleTextActionBar.rightContainer.setVisibility(View.VISIBLE);
        simpleTextActionBar.searchIcon.setImageDrawable(getResources().getDrawable(R.mipmap.action_bar_sarch_gray));
        simpleTextActionBar.rightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.filter));
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The filter popup is created lazily on the first tap and then shown under the
                // action bar each time.
                if (filterPopup == null)
                    showFilterPopup();

                ScreenUtil.showPopupWindow(IncomeDetailActivity.this, simpleTextActionBar, filterPopup);

            }
        });
        simpleTextActionBar.styleSearchButton();
        simpleTextActionBar.searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining or losing focus on the search box empties the list until a search result
                // or a reload fills it again.
                adapter.setData((Map<String, List<Finance>>) null);
            }
        });
        simpleTextActionBar.setSearchOnClickListener(new SimpleActionBar.SearchListener() {
            @Override
            public void onSearchTextChanged(String key) {
                // Ignores text changes made while the field is not focused, such as programmatic
                // clears, so they do not start a search.
                if (!simpleTextActionBar.searchInput.isFocused()) return;
                if (TextUtils.isEmpty(key))
                    adapter.setData((Map<String, List<Finance>>) null);
                else presenter.showTitle(key);
            }

            @Override
            public void onSearchOpened() {
                llTop.setVisibility(View.GONE);
            }

            @Override
            public void onSearchConfirmed() {
                // Confirming the search discards the search results by reloading the month with
                // the current filter, then shows the totals bar again.
                reload();
                llTop.setVisibility(View.VISIBLE);
            }
        });

        incomeDetailRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        incomeDetailRecyclerView.setHasFixedSize(true);
        incomeDetailRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // pricePrecision is shared by the adapter, the presenter and showTotal, so amounts are
        // rounded the same way everywhere.
        adapter = new IncomeDetailAdapter(pricePrecision, IncomeDetailActivity.this);

        incomeDetailRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        incomeDetailRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        incomeDetailRecyclerView.setAdapter(adapter);

        RECORD_TYPE recordType;
        if (receiveInitType == 1) {   //1 为应收 否则为应付
            recordType = RECORD_TYPE.RECEIVED;
            simpleTextActionBar.setTitle(getString(R.string.receiver_turnover));
            simpleTextActionBar.searchInput.setHint(R.string.income_detail_search_hint);
        } else {
            recordType = RECORD_TYPE.SENDED;
            simpleTextActionBar.setTitle(getString(R.string.payment_turnover));
            simpleTextActionBar.searchInput.setHint(R.string.provider_income_detail_search_hint);
        }

        // Built after the adapter and views exist, because presenter callbacks write into them.
        new IncomeDetailPresenter(this, this, pricePrecision, recordType);

        // Only the value 12313 switches to grouping by pay type. Any other value, including the
        // default 12312, groups by time.
        if (incomeType == 12313) {
            financeType = ViewFinanceType.FINANCE_PAY_TYPE;
        } else {
            financeType = ViewFinanceType.FINANCE_TIME;
        }

        // Any pay type other than -1 overrides the received or paid title set just above.
        if (paymentType != -1)
            simpleTextActionBar.setTitle(FinanceUtil.getPayTypeName(this, paymentType));

    }


    @OnClick({R.id.iv_date})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_date:
                // The popup is created once with the date range from the presenter and the
                // selectDate of that moment. Later picks reuse it.
                if (datePopup == null)
                    datePopup = DatePickerHelper.createDatePopup(this, presenter.getDate(), selectDate, datePickListener);
                ScreenUtil.showPopupWindow(this, llTop, datePopup);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when the swipe menu opens the update screen. Other results,
        // or a result without data, are ignored.
        if (requestCode != 123 || data == null) return;
        try {
            // After a payment change in pay-type grouping, the row is not patched. Only the empty
            // hint is refreshed, shown when the adapter has one item or fewer.
            if (incomeType == 12313 && data.getBooleanExtra("changepPayment", false))
                hint.setVisibility(adapter.getItemCount() > 1 ? View.GONE : View.VISIBLE);
            else {
                Finance finance = Finance.parseFrom(data.getByteArrayExtra("finance"));
                // Replaces the row remembered at swipe time. If parsing fails, the exception is
                // only printed and the list stays as it was.
                adapter.setFinance(swipePosition, finance);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPresenter(IncomeDetailContract.View2 presenter) {
        this.presenter = presenter;
    }

    /**
     * Empty: an index selection has no effect on this screen.
     */
    @Override
    public void onIndexSelected(int index) {

    }

    private cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener datePickListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthDayPickListener() {
        @Override
        public void onDatePicked(String year, String month, String day) {
            Calendar calendar = Calendar.getInstance();
            // Month strings are one-based while Calendar months are zero-based. Picking "5" sets
            // month index 4, on day 1.
            calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
            selectCalendar = Calendar.getInstance();
            selectCalendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, Integer.valueOf(day));
            Calendar previous = Calendar.getInstance();
            previous.setTime(selectDate);
            // previous keeps the old year so that the year comparison below still sees it after
            // selectDate is overwritten.
            selectDate = calendar.getTime();
            // A different month or year reloads the data. The same month of the same year only
            // scrolls the list to the picked day. currentMonth has to be updated after reload,
            // which reads selectDate and not currentMonth.
            if (Integer.valueOf(month) != currentMonth || Integer.valueOf(year) != previous.get(Calendar.YEAR)) {
                reload();
                currentMonth = Integer.valueOf(month);
            } else {
                LinearLayoutManager manager = (LinearLayoutManager) incomeDetailRecyclerView.getLayoutManager();
                manager.scrollToPositionWithOffset(adapter.findPositionForDate(selectCalendar), 0);
            }

            datePopup.dismiss();
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Each button is as wide as the p130 dimension and as tall as the row.
            int width = getResources().getDimensionPixelSize(R.dimen.p130);
            // View types 1, 3, 4 and 5 get the same single update button. Every other row gets no
            // swipe menu.
            if (viewType == 4 || viewType == 5) {
                SwipeMenuItem build = new SwipeMenuItem(IncomeDetailActivity.this)
                        .setBackground(R.color.red)
                        .setText(getString(R.string.update))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(build); // 添加一个按钮到右侧菜单。

            } else if (viewType == 1 || viewType == 3) {
                SwipeMenuItem build = new SwipeMenuItem(IncomeDetailActivity.this)
                        .setBackground(R.color.red)
                        .setText(getString(R.string.update))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                rightMenu.addMenuItem(build); // 添加一个按钮到右侧菜单。
            }
        }
    };

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            int position = menuBridge.getAdapterPosition(), menuPosition = menuBridge.getPosition(), direction = menuBridge.getDirection();
            // Saved before the update screen opens so that its result can be written back to this
            // row.
            swipePosition = position;
            // 先关闭菜单。
            menuBridge.closeMenu();
            // 左侧还是右侧菜单：-1 为右侧菜单
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // Only the right-side menu is handled, and within it only the first item, which is
                // the single update button.
                Finance finance = adapter.getFinance(position);
                switch (menuPosition) {
                    case 0:
                        // The update screen opens only when status bit 0x40000 is clear. With the
                        // bit set, the swipe only closes the menu.
                        if ((finance.getStatus() & 0x40000L) == 0) {
                            Intent intent = new Intent(IncomeDetailActivity.this, UpdateFinanceActivity.class);
                            intent.putExtra("finance", finance.toByteArray());
                            startActivityForResult(intent, 123);
                        }

                        break;
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only when the layout branch of onCreate ran, so it is cancelled
        // under the same condition.
        if (!MyApplication.appActive) presenter.onCancel();
    }

    @Override
    public void showSections(Map<String, List<Finance>> sections) {

        // A null or empty map shows the empty-state hint, and any section hides it.
        if (hint != null)
            if (sections == null || sections.size() == 0)
                hint.setVisibility(View.VISIBLE);
            else hint.setVisibility(View.GONE);

        if (pb != null) pb.setVisibility(View.GONE);
        // Still ends the spinner before returning when the adapter is missing.
        if (adapter == null) return;
        adapter.setData(sections);
        LinearLayoutManager manager = (LinearLayoutManager) incomeDetailRecyclerView.getLayoutManager();
        // After each load, the list jumps to the section for the day held in selectCalendar, with
        // that row at the top.
        manager.scrollToPositionWithOffset(adapter.findPositionForDate(selectCalendar), 0);
    }

    @Override
    public void setLoading(boolean loading) {
        if (pb != null) pb.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setDateTitle(String title) {
        if (tvTotalTitle == null) return;
        if (receiveInitType == 1) {
            // The presenter's title is followed by the income or expenses suffix, chosen by the
            // same receiveInitType flag used for the record type.
            tvTotalTitle.setText(title + getString(R.string.total_income_));
        } else {
            tvTotalTitle.setText(title + getString(R.string.total_expenses));
        }
    }


    @Override
    public void showTotal(double v) {
        if (tvTotalAmount != null)
            tvTotalAmount.setText(MoneyFormatter.format(v, pricePrecision, true));
    }

    @Override
    public void reload() {
        // The only path that asks the presenter for data after the first load. Search, date and
        // filter changes all end here with the current three filter values.
        presenter.applyFilter(selectDate, financeType, Integer.valueOf(paymentType));
    }

    private void showFilterPopup() {
        List<Corporation.Setting.PayType> list = new ArrayList<>();
        // A synthetic "all" entry with type -1 is put first, so position 0 in the grid always
        // means no filter.
        list.add(Corporation.Setting.PayType.newBuilder().setType(-1).setValue(getString(R.string.all)).build());
        list.addAll(FinanceUtil.getPayTypes());

        Corporation.Setting.PayType selected = null;
        // Preselects the entry whose type equals paymentType. If none matches, selected stays null
        // and the grid opens with nothing preselected.
        for (Corporation.Setting.PayType type : list) {
            if (type.getType() == paymentType) {
                selected = type;
                break;
            }
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.recycler_view_finance_filter, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        final SingleChoiceAdapter<Corporation.Setting.PayType> adapter = new SingleChoiceAdapter<>(R.layout.item_order_status, R.id.text1);
        recyclerView.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.p15), getResources().getDimensionPixelSize(R.dimen.p25), 3));
        adapter.setTextFormatter(new RecyclerAdapter.TextFormatter<Corporation.Setting.PayType>() {
            @Override
            public String format(Corporation.Setting.PayType payType) {
                return FinanceUtil.getPayTypeLabel(IncomeDetailActivity.this, payType);
            }
        });
        adapter.setItemsAndSelect(list, selected);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new RecyclerAdapter.ItemClickListener<Corporation.Setting.PayType>() {
            @Override
            public void onItemClick(View v, int position, Corporation.Setting.PayType data) {
                // The popup field is already set when this runs, because clicks can only happen
                // after the constructor below has assigned it.
                filterPopup.dismiss();
                // Position 0 resets to time grouping with paymentType -1 and restores the default
                // title. Any other entry switches to pay-type grouping and titles the bar with
                // that pay type's label.
                if (position == 0) {
                    financeType = ViewFinanceType.FINANCE_TIME;
                    paymentType = -1;
                    if (receiveInitType == 1)
                        simpleTextActionBar.setTitle(getString(R.string.receiver_turnover));
                    else
                        simpleTextActionBar.setTitle(getString(R.string.payment_turnover));
                } else {

                    simpleTextActionBar.setTitle(FinanceUtil.getPayTypeLabel(IncomeDetailActivity.this, data));
                    financeType = ViewFinanceType.FINANCE_PAY_TYPE;
                    paymentType = data.getType();
                }
                reload();
            }
        });

        // The content view is wrapped in a popup only after the adapter and listener are attached,
        // and the result is cached in the field.
        this.filterPopup = new PopupBuilder(this, contentView, true).getPopupWindow();

    }
}
