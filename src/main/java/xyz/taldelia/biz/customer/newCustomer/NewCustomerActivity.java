/*
 * Shows a scrollable list of customers, each row with an accept action, plus an edit toggle.
 * onCreate builds NewCustomerPresenter, which hands itself back through setPresenter. It then
 * wires the list adapter to that presenter and asks the presenter to load. The presenter answers
 * with showCustomerCount, which hides the progress bar and sizes the adapter, and the adapter then
 * pulls each row's Customer from the presenter by position. The static editMode flag is shared
 * with the row holders, and the action bar's right button flips it and rebinds every row.
 */
package xyz.taldelia.biz.customer.newCustomer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 新增客户
 */
public class NewCustomerActivity extends BaseActivity implements NewCustomerContract.View2 {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.customer_recycler_view)
    SwipeMenuRecyclerView customerRecyclerView;
    @BindView(R.id.customer_pb)
    ProgressBar customerPb;
    @BindView(R.id.tv_del)
    TextView tvDel;

    public static boolean editMode = false;
    private NewCustomerContract.Presenter presenter;
    private NewCustomerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is set, the screen only launches LoginActivity and creates no layout,
        // presenter or adapter. That is why onDestroy checks the same flag before touching the
        // presenter.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.fragment_new_customer);

            // 构造时通过 setPresenter 回传给 presenter 字段
            new NewCustomerPresenter(this);

            // editMode is static, so it outlives earlier instances of this screen and must be
            // reset before any row binds.
            editMode = false;
            initViews();

            // Must come after initViews, because the presenter's load calls showCustomerCount,
            // which uses the adapter created there.
            presenter.onConfirm();
        }
    }

    private void initViews() {
        simpleActionBar.rightContainer.setOnClickListener(editClickListener);

        simpleActionBar.setTitle(getString(R.string.new_customer));
        simpleActionBar.setRightViewTitle(getString(R.string.edit));
        simpleActionBar.rightTitle.setTextColor(ContextCompat.getColor(this, R.color.actionbar_right_black));

        customerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置改善RecyclerView浏览的性能
        customerRecyclerView.setHasFixedSize(true);
        // 设置Item增加、移除动画
        customerRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The presenter field is already set here because the constructor above called
        // setPresenter.
        adapter = new NewCustomerAdapter(presenter);
        adapter.setOnItemClickListener(itemClickListener);
        customerRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setPresenter(NewCustomerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int index) {
        }
    };

    @Override
    public void onIndexSelected(int index) {
        // index is passed as a string resource id, as with R.string.customer_error from the
        // presenter, so the toast shows that string's text.
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCustomerCount(int count) {
        customerPb.setVisibility(View.GONE);
        adapter.setCount(count);
    }

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editMode = !editMode;
            // Rows read editMode in bind, so a full data change notification makes every visible
            // row show or hide its check icon.
            adapter.notifyDataSetChanged();
        }
    };

    @OnClick
    public void onClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

}
