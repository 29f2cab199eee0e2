/*
 * Product search screen: each keystroke in the search box is passed as a keyword to an embedded
 * ProductListFragment. A flow of past search words is shown when there is neither a keyword nor a
 * tag filter. ProductSearchPresenter supplies and clears that history; it registers itself through
 * setPresenter while being constructed, and it must get onConfirm before any history call. A tag
 * chosen on another screen arrives in onActivityResult with result code 9026 and is applied to the
 * fragment as a filter. If MyApplication.appActive is set at creation, the screen only starts
 * LoginActivity and builds no views.
 */
package xyz.taldelia.biz.product.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.search.CustomerTagAdapter;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductListFragment;
import xyz.taldelia.biz.product.ProductListPresenter;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.util.FragmentHelper;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.FlowLayout;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProductSearchActivity extends BaseActivity implements ProductSearchContract.View2 {

    @BindView(R.id.search_edit)
    ClearableEditText searchEdit;
    @BindView(R.id.iv_clear_history)
    ImageView ivClearHistory;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;
    @BindView(R.id.tv_no_record)
    TextView tvNoRecord;
    @BindView(R.id.rl_search_history)
    RelativeLayout rlSearchHistory;
    @BindView(R.id.fragment_container)
    FrameLayout fragmentContainer;

    /**
     * Null when onCreate took the login branch; onDestroy checks the same flag so it never touches
     * it then.
     */
    private ProductSearchContract.Presenter presenter;
    private CustomerTagAdapter historyAdapter;

    private ProductListFragment productFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_product_search);
            ButterKnife.bind(this);
            // The constructor hands itself back through setPresenter, which sets presenter, so
            // no reference is kept here.
            new ProductSearchPresenter(this);
            //初始化搜索
            presenter.onConfirm();
            initViews();
        }
    }

    private void initViews() {
        setupHistoryFlow();

        searchEdit.setHint(getString(R.string.product_search_hint));
        searchEdit.addTextChangedListener(textWatcher);
        productFragment = new ProductListFragment();
        new ProductListPresenter(productFragment);
        FragmentHelper.showFragment(getSupportFragmentManager(), productFragment, R.id.fragment_container);
        productFragment.setSearchMode(true);
    }

    /**
     * Trims the text, shows the history panel only when the trimmed keyword is empty and the
     * fragment's tag id is 0, and hands the keyword to the fragment either way. For example, "  "
     * with no tag shows history and passes ""; "tea" hides the panel and passes "tea".
     */
    public void searchProducts(String keyword) {
        keyword = keyword.trim();
        if (TextUtils.isEmpty(keyword) && productFragment.getTagId() == 0) {
            rlSearchHistory.setVisibility(View.VISIBLE);
        } else {
            rlSearchHistory.setVisibility(View.GONE);
        }
        productFragment.setKeyword(keyword);

    }

    /**
     * Runs a search on every text change, including setText from a tapped history word, so no
     * separate search call is needed there.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchProducts(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void setupHistoryFlow() {
        historyAdapter = new CustomerTagAdapter(null, R.layout.flow_tag_item2);
        flowLayout.setAdapter(historyAdapter);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Putting the word in the box fires the text watcher, which runs the search; the
                // cursor is then moved to the end so typing can continue.
                String word = historyAdapter.getItem(position).toString();
                searchEdit.setText(word);
                AppUtil.moveCursorToEnd(searchEdit);
                return true;
            }
        });
        refreshHistory();
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistory() {
        List<String> list = presenter.getHistory();
        historyAdapter.setData(list);
        // With no saved words, the empty-state text takes the place of the clear icon.
        if (list.size() == 0) {
            tvNoRecord.setVisibility(View.VISIBLE);
            ivClearHistory.setVisibility(View.GONE);
        } else {
            tvNoRecord.setVisibility(View.GONE);
            ivClearHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(ProductSearchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the onCreate branch: the presenter exists only when the screen was built.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtil.hideSoftInput(this);
        // Zero animation ids turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.iv_clear_history, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear_history:
                onClearHistoryClicked();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * 清空历史记录
     */
    private void onClearHistoryClicked() {
        presenter.clearHistory();
        // The list is emptied locally rather than re-read from the cleared store.
        historyAdapter.setData(new ArrayList<String>());
        tvNoRecord.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 9026) {
            // The id falls back to -1 if the extra is missing. The history panel is hidden and the
            // result list shown so the filtered products are visible.
            long tagId = data.getLongExtra("tag_id", -1);
            rlSearchHistory.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            productFragment.filterByTag(tagId);
        }
    }
}
