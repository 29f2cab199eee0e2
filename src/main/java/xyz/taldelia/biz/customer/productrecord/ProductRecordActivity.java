/*
 * Screen that lists the products a customer traded recently, with a date-range filter in the
 * action bar and a search box backed by search history. onCreate builds the presenter, which
 * registers itself through setPresenter. It then wires the list adapter, the history tags, the
 * date popup and the text and focus listeners, and loads the last 30 days. Date choices and search
 * text go to the presenter. The presenter sends results back through showRecentProducts,
 * showLoading and setHistoryState. The search prompt and the product list are shown in turn: when
 * one is visible, the other is hidden.
 */
package xyz.taldelia.biz.customer.productrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kp.order.ViewRecentProductRes;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.DateUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.search.CustomerTagAdapter;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.DateRangePopup;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagAdapter;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProductRecordActivity extends BaseActivity implements ProductRecordContract.View2 {

    @BindView(R.id.product_recycler_view)
    RecyclerView rvProduct;

    @BindView(R.id.product_record_pb)
    AVLoadingIndicatorView pb;

    @BindView(R.id.customer_search_edit)
    ClearableEditText searchEdit;

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;

    @BindView(R.id.search_prompt)
    RelativeLayout searchPrompt;

    @BindView(R.id.rv_flowlayout)
    TagFlowLayout searchHistoryList;

    @BindView(R.id.clear_data)
    ImageView mClearData;

    @BindView(R.id.search_title)
    TextView searchTitle;

    /**
     * Assigned only by setPresenter, which the presenter constructor calls, so it is non-null
     * after the first statements of onCreate.
     */
    private ProductRecordContract.Presenter presenter;

    private ProductRecordAdapter recordAdapter;
    private TagAdapter<String> historyAdapter;
    private DateRangePopup dateRangePicker;

    /**
     * Field initializers run before onCreate; index 0 is the range start and index 1 the end, both
     * read as millisecond times by the Date constructors below.
     */
    long[] dateRange = DateUtils.getRecentRange(ConfigManager.getInstance().getCalendar().getTime());
    Date startDate = new Date(dateRange[0]);
    Date endDate = new Date(dateRange[1]);

    /**
     * 客户id
     */
    private long customerId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_record);
        // The constructor calls setPresenter(this), which fills the presenter field; the call on
        // the next line depends on that having happened.
        new ProductRecordPresenter(this);
        presenter.onConfirm();

        // pricePrecision and qualityPrecision become the adapter's price and quantity scales for
        // MoneyFormatter.
        recordAdapter = new ProductRecordAdapter(pricePrecision, qualityPrecision);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        rvProduct.setAdapter(recordAdapter);

        // Seeded with the current history; later refreshes go through setData on this same
        // adapter.
        historyAdapter = new CustomerTagAdapter(presenter.getSearchHistory());
        searchHistoryList.setAdapter(historyAdapter);
        searchHistoryList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text fires searchTextWatcher, so tapping a history tag runs a search
                // without any further call here.
                searchEdit.setText(historyAdapter.getData().get(position));
                // 软键盘收起
                AppUtil.closeInputMethod(searchEdit);

                return false;
            }
        });

        searchEdit.setClearIconVisible(false);
        // The initial start and end come from the dateRange fields above; the minimum selectable
        // date comes from the presenter.
        dateRangePicker = new DateRangePopup(this, presenter.getMinDate(),
                startDate, endDate, 3, 0);
        dateRangePicker.setItems(Arrays.asList(getString(R.string.days_30), getString(R.string.six_month), getString(R.string.last_year)));
        dateRangePicker.setOnSelectListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // The index follows the order of the items list set above: 0 is 30 days, 1 is six
                // months, 2 is last year; any other index reloads nothing but still updates the
                // title.
                switch (integer) {
                    case 0:
                        presenter.loadRecentProducts(customerId, DateUtils.getLast30Days());
                        break;
                    case 1:
                        presenter.loadRecentProducts(customerId, DateUtils.getLastSixMonths());
                        break;
                    case 2:
                        presenter.loadRecentProducts(customerId, DateUtils.getLastYear());
                        break;
                    default:
                        break;
                }
                // Preset labels use the text_p32 size, while a custom range below switches to
                // text_p22, so the title size depends on which kind of choice was made last.
                simpleActionBar.rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_p32));
                simpleActionBar.setRightViewTitle(dateRangePicker.getSelectedText());
                return Unit.INSTANCE;
            }
        });
        dateRangePicker.setOnRangeSelectListener(new DatePickerHelper.DateRangeCallback() {
                    @Override
                    public void onRangeSelected(long start, long end) {
                        simpleActionBar.setRightViewTitle(dateRangePicker.getSelectedText());
                        simpleActionBar.rightTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_p22));
                        // A custom range is passed in the same two-element start/end form as the
                        // DateUtils presets.
                        presenter.loadRecentProducts(customerId, new long[]{start, end});
                    }
                }
        );

        // Read after the listeners are built but before any load; the listeners read the field
        // when they run, so they see this value. It defaults to 0 when the extra is missing.
        customerId = getIntent().getLongExtra("customerId", 0);

        // Matches the initial load at the end of onCreate, which also uses the last 30 days.
        simpleActionBar.setRightViewTitle(getString(R.string.days_30));
        simpleActionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateRangePicker != null) {
                    // The popup is anchored to the inherited actionBar view.
                    ScreenUtil.showPopupWindow(ProductRecordActivity.this,
                            actionBar,
                            dateRangePicker.getPopup());
                }
            }
        });
        searchEdit.addTextChangedListener(searchTextWatcher);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Gaining focus shows the history prompt and hides the product list; losing focus
                // does the reverse.
                searchPrompt.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                searchEdit.setClearIconVisible(hasFocus);
                if (searchPrompt.getVisibility() == View.VISIBLE) {
                    rvProduct.setVisibility(View.GONE);
                    // Reloads the history each time focus arrives, so searches added since the
                    // last display appear.
                    historyAdapter.setData(presenter.getSearchHistory());
                } else
                    rvProduct.setVisibility(View.VISIBLE);
            }
        });

        simpleActionBar.setTitle(getString(R.string.product_record));
        presenter.loadRecentProducts(customerId, DateUtils.getLast30Days());

    }


    @OnClick(R.id.clear_data)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_data:
                // After clearing, the adapter is given the fresh list and explicitly redrawn.
                presenter.clearHistory();
                historyAdapter.setData(presenter.getSearchHistory());
                historyAdapter.notifyDataChanged();
                break;
        }
    }

    @Override
    public void setPresenter(ProductRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int resId) {
        showToastRes(resId);
    }


    @Override
    public void showRecentProducts(List<ViewRecentProductRes.Product> products, List<Boolean> deleteds) {
        recordAdapter.setData(products, deleteds);
    }

    @Override
    public void showLoading(boolean show) {
        // Guards against calls that arrive after the view bindings have been cleared.
        if (pb != null) {
            pb.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void setHistoryState(boolean visible) {
        mClearData.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchTitle.setText(visible ? getString(R.string.search_title) : getString(R.string.no_history));
    }

    @Override
    public void showEmptyState(boolean show) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's cancel step runs only when the application is no longer marked active.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Emptying the box, for example by the clear icon, brings back the history prompt,
            // drops focus and closes the keyboard.
            if (TextUtils.isEmpty(s.toString())) {
                searchPrompt.setVisibility(View.VISIBLE);
                searchEdit.clearFocus();
                //输入框内容为空时收起软键盘
                AppUtil.hideKeyboard(ProductRecordActivity.this);
                presenter.showHistory();
            } else {
                // Input made only of spaces, for example "   ", shows history instead of
                // searching, because removing spaces leaves an empty string.
                if (TextUtils.isEmpty(s.toString().replace(" ", ""))) {//过滤掉搜索框输入的空格
                    presenter.showHistory();
                } else {
                    search(s.toString());
                    historyAdapter.setData(presenter.getSearchHistory());
                    // The prompt was just set to GONE, so the check below always takes the branch
                    // that shows the product list.
                    searchPrompt.setVisibility(View.GONE);
                    if (searchPrompt.getVisibility() == View.VISIBLE)
                        rvProduct.setVisibility(View.GONE);
                    else rvProduct.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each non-blank text change reaches here, so every keystroke starts a new presenter search.
     */
    public void search(String value) {
        presenter.search(value);
    }
}
