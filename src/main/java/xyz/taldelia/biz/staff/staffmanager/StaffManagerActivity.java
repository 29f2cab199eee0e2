/*
 * Shows the staff list in one of three modes chosen by intent extras: the plain list with add,
 * edit, enable/disable and delete actions, a change-admin picker, and a successor picker used when
 * deleting a staff member. User choices pass through dialogs to the presenter, which reports back
 * through callbacks that hide the progress tip and show a toast. The delete swipe action and the
 * null-staff row each reopen this same activity in the matching picker mode.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import kp.corporation.Staff;
import kp.util.SMS_SERVICETYPE;
import kp.util.STAFF_ROLE;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.sticky.HeaderProvider;
import xyz.renranex.widget.sticky.StickyHeaderDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.staff.add.AddStaffActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.InputValidator;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.VerificationCodeDialog;

/**
 * 员工管理列表
 */

public class StaffManagerActivity extends BaseActivity implements StaffManagerContract.Presenter {

    @BindView(R.id.staff_recycler_view) SwipeMenuRecyclerView staffRecyclerView;//员工信息列表
    @BindView(R.id.staff_pb) AVLoadingIndicatorView staffPb; //进度条
    @BindView(R.id.simpleTextActionBar) SimpleActionBar simpleActionBar;
    @BindView(R.id.tv_hint) TextView tvHint;

    private StaffManagerListAdapter staffAdapter; //员工列表Adapter
    /**
     * Assigned only through setPresenter; every user action is forwarded to it.
     */
    private StaffManagerContract.View2 presenter;
    private boolean isChangeAdmin; //是否是变更管理员
    private boolean isDelStaff;    //是否是删除员工
    private Staff staff;           //员工实体

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When appActive is set, the user is sent to login and the rest of onCreate is skipped, so
        // presenter and views stay unset; onDestroy checks the same flag for that reason.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_staff_manager_list);
        // Both flags default to false, which selects the plain list mode.
        isChangeAdmin = getIntent().getBooleanExtra("changeAdmin", false);
        isDelStaff = getIntent().getBooleanExtra("delStaff", false);
        // staff is needed only in delete mode, where it is the member being removed; it is null
        // when the extra is absent.
        staff = (Staff) getIntent().getSerializableExtra("staff");

        // presenter is set only by setPresenter, so it must be assigned by the time the load calls
        // below run.
        new StaffManagerPresenter(this);
        initViews();

        // Chooses the first load: the full list when no mode flag is set, successor candidates for
        // the deleted member when delStaff is set (it wins if both are set), and admin candidates
        // otherwise.
        if (!isChangeAdmin && !isDelStaff) {
            presenter.onConfirm();
        } else if (isDelStaff) {
            presenter.loadSuccessorCandidates(staff.getStaffId());
        } else {
            presenter.loadAdminCandidates();
        }
    }

    @Override
    public void setPresenter(StaffManagerContract.View2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int requestCode) {
        // Hides the progress tip on every outcome; -1 means there is no message resource to toast.
        hideProgress();
        if (requestCode != -1) {
            showToastRes(requestCode);
        }
    }

    //初始化控件
    private void initViews() {
        // In either picker mode the hint is shown and the list is placed below it. Only
        // change-admin mode sets the hint text here; delete mode keeps the layout's text.
        if (isDelStaff || isChangeAdmin) {
            tvHint.setVisibility(View.VISIBLE);
            if (isChangeAdmin) {
                tvHint.setText(R.string.change_admin_warning);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) staffRecyclerView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_hint);
        }
        // Delete mode shows message_switch, change-admin mode shows change_administor, and the
        // plain list shows staff_list.
        String title = isChangeAdmin || isDelStaff ? (isDelStaff ? getString(R.string.message_switch) : getString(R.string.change_administor)) : getString(R.string.staff_list);
        simpleActionBar.setTitle(title);

        staffRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        staffRecyclerView.setHasFixedSize(true);
        staffRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The add button, department headers and swipe menus exist only in plain list mode; the
        // picker modes get a bare list.
        if (!isDelStaff && !isChangeAdmin) {
            simpleActionBar.rightIcon.setImageResource(R.mipmap.add);
            simpleActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {//添加员工信息页面
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StaffManagerActivity.this, AddStaffActivity.class);
                    intent.putExtra("addStaff", true);
                    startActivity(intent);
                }
            });

            //区别职位，部门的显示
            StickyHeaderDecoration headerDecoration = StickyHeaderDecoration.Builder.of(new HeaderProvider() {
                @Override
                public String getHeaderText(int position) {
                    return staffAdapter.getDepartmentName(position);
                }

                @Override
                public View getHeaderView(int position) {
                    // Returns null when the row has no department name, so no header view is
                    // inflated for that position.
                    View headerView = null;
                    if (!TextUtils.isEmpty(staffAdapter.getDepartmentName(position))) {
                        headerView = getLayoutInflater().inflate(R.layout.staff_managerr_item_header, null, false);
                        ((TextView) headerView.findViewById(R.id.tv_staff_title)).setText(staffAdapter.getDepartmentName(position));
                    }
                    return headerView;
                }
            }).setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.p60)).build();
            staffRecyclerView.addItemDecoration(headerDecoration);


            // The swipe callbacks are field initializers, so they already exist when initViews
            // runs from onCreate.
            staffRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
            staffRecyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);

        }
        // The header provider reads staffAdapter only when rows are drawn, so creating the adapter
        // after registering it is fine.
        staffAdapter = new StaffManagerListAdapter();
        staffRecyclerView.setAdapter(staffAdapter);
        staffAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A null staff at a position opens a change-admin picker. Real rows open the edit
                // screen in list mode, or the confirm dialog for the current picker mode.
                final Staff selected = staffAdapter.getStaff(position);
                if (selected == null) {
                    Intent intent = new Intent(StaffManagerActivity.this, StaffManagerActivity.class);
                    intent.putExtra("changeAdmin", true);
                    startActivity(intent);
                } else if (!isChangeAdmin && !isDelStaff) {
                    Intent intent = new Intent(StaffManagerActivity.this, AddStaffActivity.class);
                    intent.putExtra("addStaff", false);
                    intent.putExtra("staff_id", selected.getStaffId());
                    startActivity(intent);
                } else {
                    if (isChangeAdmin) {//点击切换管理员显示对话框
                        showChangeAdminDialog(selected);
                    } else if (isDelStaff) { //删除员工
                        showDeleteDialog(selected);
                    }
                }
            }
        });
    }

    //显示切换管理员对话框
    private void showChangeAdminDialog(final Staff selected) {
        final OperationDialog dialog = new OperationDialog(this, R.string.change_administor, 1010);
        // The title names the candidate and the current corporation. Confirming here only requests
        // a verification code; the change itself is sent from showVerificationDialog once the code
        // is entered.
        dialog.setTitleText(String.format(getString(R.string.change_administor_hint), selected.getName(), DataManager.getInstance().getCorporationManager().getCorporation().getCorpName()));
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String txt) {
                dialog.dismiss();
                presenter.requestVerificationCode(selected);
            }
        });
        dialog.show();
    }

    //删除员工对话框
    private void showDeleteDialog(final Staff selected) {
        final OperationDialog dialog = new OperationDialog(this, R.string.del_staff_hint3, 1001);


        // In this mode staff is the member being deleted and selected is the successor; both text
        // pieces are formatted with the deleted member's name.
        String name = staff.getName();
        String deleteWarning = String.format(getString(R.string.del_staff_hint4), name);
        String takeOverText = String.format(getString(R.string.del_staff_hint3), name);

        // The span offsets below depend on this order. The selected name comes first and
        // deleteWarning comes last.
        String content = selected.getName() + takeOverText + deleteWarning;

        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);

        // Colors the successor's name. For example, a 4-char name, 10-char takeover text and
        // 12-char warning give a content length of 26, a name span of 0..4 and a red span of
        // 14..26.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getInstance(), R.color.main_color)), 0, selected.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the trailing deleteWarning red. It starts at
        // content.length() - deleteWarning.length().
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getInstance(), R.color.red)), content.length() - deleteWarning.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.getTitleView().setText(style);
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String txt) {
                dialog.dismiss();
                // This blocking tip is removed by hideProgress in onStaffDeleted or
                // onIndexSelected.
                showBlockingTipRes(R.string.deleting);
                presenter.deleteStaff(staff, selected);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate: when onCreate returned early the presenter was never set,
        // so onCancel is skipped.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void showStaffs(List<Staff> staffs) {
        hideProgress();
        // staffPb becomes null once the view bindings are cleared, so results that arrive after
        // that are dropped instead of touching the adapter.
        if (staffPb != null) {
            staffPb.setVisibility(View.GONE);
            staffAdapter.setStaffs(staffs); //将员工数据添加到适配器
        }
    }

    @Override
    public void onAdminChanged() { //管理员管理更改完成
        // Removes the blocking tip shown when the verification code was confirmed.
        hideProgress();
        showToastRes(R.string.change_admin_succeed);
    }

    @Override
    public void onStaffDeleted() { //管理员管理删除完成
        hideProgress();
        showToastRes(R.string.del_staff_succeed);
        // In delete mode this screen exists only to pick a successor, so it closes after a
        // successful delete.
        if (isDelStaff) { //回到员工管理页面
            onBackPressed();
        }
    }

    @Override
    public void onStaffStatusChanged(boolean disabled) {
        hideProgress();
        showToastRes(disabled ? R.string.disable_taff_succeed : R.string.enabled_taff_succeed);

    }

    @Override
    public void showVerificationDialog(final Staff selected) {

        // The code goes to the signed-in staff member's phone, or to their email when the phone is
        // empty.
        Staff mine = SessionManager.getInstance().getStaff();
        String phoneNum = mine.getPhone();

        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = mine.getEmail();
        }
        final VerificationCodeDialog dialog = new VerificationCodeDialog(this, phoneNum, SMS_SERVICETYPE.CHANGE_CHIEF);
        final String finalPhoneNum = phoneNum;
        dialog.setListener(new VerificationCodeDialog.VerificationListener() {
            @Override
            public void onConfirm(String code) {
                showBlockingTipRes(R.string.saving);
                // The first argument is true when the contact has no '@', which is the phone case.
                // The candidate is rebuilt with the ADMINISTOR role and the current user with
                // BOSS, and both are sent together.
                presenter.changeAdmin(!InputValidator.containsAt(finalPhoneNum), code,
                        selected.toBuilder().setTitle(STAFF_ROLE.ADMINISTOR).build(),
                        SessionManager.getInstance().getStaff().toBuilder().setTitle(STAFF_ROLE.BOSS).build());
            }
        });
        dialog.show();

    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Only employee and disabled rows get swipe actions; other view types get an empty
            // menu. Both buttons go on the right menu, with the toggle at position 0 and delete at
            // position 1.
            int width = getResources().getDimensionPixelSize(R.dimen.p130);
            if (viewType == StaffManagerListAdapter.ItemType.ITEM_TYPE_EMPLOYEE.ordinal()
                    || viewType == StaffManagerListAdapter.ItemType.ITEM_TYPE_DISABLED.ordinal()) {
                SwipeMenuItem toggleItem = new SwipeMenuItem(StaffManagerActivity.this)
                        .setBackground(R.drawable.selector_dark_gray)
                        .setText(getString(R.string.disable1))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Disabled rows reuse the same toggle item with the label switched to enable.
                if (viewType == StaffManagerListAdapter.ItemType.ITEM_TYPE_DISABLED.ordinal()) {
                    toggleItem.setText(getString(R.string.enabled));
                }

                SwipeMenuItem deleteItem = new SwipeMenuItem(StaffManagerActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setText(getString(R.string.delete))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(toggleItem);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition(), menuPosition = menuBridge.getPosition(), direction = menuBridge.getDirection();
            menuBridge.closeMenu(); // 关闭被点击的菜单。
            // Only direction -1 is handled. Since items are added only to the right menu,
            // menuPosition 1 is delete and 0 is the enable/disable toggle.
            if (direction == -1) {
                final Staff clickedStaff = staffAdapter.getStaff(adapterPosition);
                boolean isDelete = menuPosition == 1;
                if (!isDelete) {
                    //状态位0x10000表示员工已被禁用
                    if ((clickedStaff.getStatus() & 0x10000L) == 0L) {
                        // Disabling asks for confirmation first, while enabling in the else branch
                        // goes straight to the presenter.
                        final OperationDialog dialog = new OperationDialog(StaffManagerActivity.this, R.string.del_staff_hint, 1001);
                        dialog.setTitleText(String.format(getString(R.string.disable_hint), clickedStaff.getName()));
                        dialog.setOkTextRes(R.string.sure_disable);
                        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(OperationDialog dialog, String txt) {
                                dialog.dismiss();
                                showBlockingTipRes(R.string.disable2);
                                presenter.setStaffDisabled(clickedStaff, true);
                            }
                        });
                        dialog.show();
                    } else {
                        // Enabling shows its blocking tip immediately because there is no dialog
                        // in between.
                        showBlockingTipRes(R.string.enabled1);
                        presenter.setStaffDisabled(clickedStaff, false);
                    }
                } else {
                    // Delete removes nothing here; it opens a new instance of this activity in
                    // delete mode with the member to remove, and a successor is picked there.
                    Intent intent = new Intent(StaffManagerActivity.this, StaffManagerActivity.class);
                    intent.putExtra("staff", clickedStaff);
                    intent.putExtra("delStaff", true);
                    startActivity(intent);
                }
            }
        }
    };
}
