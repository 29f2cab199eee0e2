/*
 * Shows a list of staff and hands the one the user taps back to the calling screen. On creation
 * the activity builds a StaffPresenter, which registers itself through setPresenter, then sets up
 * its views and fills the adapter from presenter.getStaffList(). The presenter must exist before
 * initViews runs, because loading reads the presenter field. A tap serializes the chosen Staff
 * into the result intent and finishes the activity.
 */
package xyz.taldelia.biz.staff;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 员工列表
 */

public class StaffListActivity extends BaseActivity implements StaffContract.View2{

    @BindView(R.id.staff_recycler_view)
    SwipeMenuRecyclerView staffRecyclerView;
    @BindView(R.id.staff_pb)
    AVLoadingIndicatorView staffPb;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleActionBar;
    @BindView(R.id.staff_error_msg)
    TextView staffErrorMsg;

    StaffContract.Presenter presenter;
    StaffListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MyApplication.appActive is set, only the login screen is started: no layout is set
        // and no presenter or views are created.
        if(MyApplication.appActive){
            LoginActivity.start(this);
        }else{
            setContentView(R.layout.activity_staff_list);
            // The presenter's constructor calls setPresenter on this activity, so the presenter
            // field is filled before initViews needs it.
            new StaffPresenter(this);

            initViews();
        }
    }

    public void initViews() {

        simpleActionBar.rightTitle.setVisibility(View.GONE);
        simpleActionBar.setTitle(getString(R.string.principal_list));
        simpleActionBar.setLeftViewTitle(getString(R.string.cancel));
        simpleActionBar.setLeftTextNoArrow(R.color.actionbar_right_black);

        staffRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        staffRecyclerView.setHasFixedSize(true);
        staffRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new StaffListAdapter();
        staffRecyclerView.setAdapter(adapter);

        // Runs after the adapter is attached so the list shows straight away; getStaffList also
        // hides the loading indicator.
        loadStaff();

        //点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position from the click indexes the adapter's current list, and the Staff is
                // passed as the bytes from toByteArray under the "staff" key.
                intent.putExtra("staff",adapter.getStaff(position).toByteArray());
                // The caller reads the selection under result code 4625.
                setResult(4625,intent);
                finish();

            }

        });
    }

    @Override
    public void setPresenter(StaffContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int position) {
        staffErrorMsg.setText(position);
    }

    @Override
    public void showLoading(boolean ifShow) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        int status = ifShow ? View.VISIBLE : View.GONE;
        staffPb.setVisibility(status);
    }

    public void loadStaff(){
        adapter.setStaffList(presenter.getStaffList());
    }
}
