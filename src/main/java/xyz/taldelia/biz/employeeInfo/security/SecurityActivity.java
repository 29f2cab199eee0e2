/*
 * Account-security screen that shows the staff member's phone, email and WeChat binding and sends
 * taps on those rows to binding, unbinding, verification or editing screens. Bits in the staff
 * status drive the screen: 0x20000 and 0x40000 clear add the not-verified text to phone and email,
 * and 0x80000 set shows WeChat as bound. onResume redraws every time, and two EventBus subscribers
 * replace the cached staff and redraw again. The static visible flag and the bus registration are
 * set in onCreate and cleared in onDestroy, both only when MyApplication.appActive is false.
 */
package xyz.taldelia.biz.employeeInfo.security;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.account.Account;
import kp.corporation.Staff;
import kp.util.RequestHeader;
import kp.util.STAFF_ROLE;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.biz.employeeInfo.verification.VerificationActivity;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.employeeInfo.information.UpdateInformationActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.login.wechat.WeChatActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.OperationDialog;

/**
 * 账号安全
 *
 */
public class SecurityActivity extends BaseActivity {

    /**
     * Public and static, so it is shared by all instances; set true in onCreate and false in
     * onDestroy, each only when appActive is false.
     */
    public static boolean visible = false;

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_wx_name)
    TextView tvWxName;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_email)
    TextView tvEmail;

    /**
     * Decides what a tap on the WeChat row does; set by refreshView from the session account and
     * the 0x80000 status bit.
     */
    private boolean wechatBound = false;

    /**
     * Loaded on first use in showContactInfo and replaced by the EventBus handlers; refreshView
     * and the click handlers read it.
     */
    private Staff staff;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true the login screen is started, and this activity neither sets its
        // layout nor registers for events.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_security);
            SecurityActivity.visible = true;
            // The isRegistered check avoids registering the same subscriber twice, which EventBus
            // rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same appActive condition as onCreate, so the flag and the bus registration are
        // undone under the condition that set them.
        if (!MyApplication.appActive) {
            SecurityActivity.visible = false;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the current session and the cached staff; staff itself is replaced only by
        // the EventBus handlers.
        refreshView();
    }

    /**
     * 刷新界面
     */
    @SuppressLint("SetTextI18n")
    private void refreshView() {
        simpleTextActionBar.setTitle(getString(R.string.account_and_security));
        // Runs first because it loads staff when still null, and the WeChat check below reads
        // staff's status.
        showContactInfo();
        // Example: a status with 0x80000 set gives a non-zero AND and shows the bound name; status
        // 0x20000 alone gives zero and shows the unbound hint.
        if (SessionManager.getInstance().getSession().getAccount() != null && (staff.getStatus() & 0x80000) != 0) {
            // 显示已绑定微信用户昵称
            tvWxName.setText(SessionManager.getInstance().getSession().getAccount().getWechatName());
            // 显示解除绑定提示
            tvHint.setText(R.string.unwound_wechat);
            wechatBound = true;
        } else {
            // 显示未绑定状态
            wechatBound = false;
            tvWxName.setText("");
            tvHint.setText(R.string.no_bind_wechat);
        }
    }

    /**
     * 显示联系方式（手机号，邮箱）信息
     */
    @SuppressLint("SetTextI18n")
    private void showContactInfo() {
        if (staff == null)
            staff = SessionManager.getInstance().getStaff();
        String phoneVerity, emailVerity;
        // A clear bit appends the not-verified text and a set bit appends nothing; e.g. status
        // 0x40000 leaves 0x20000 clear, so the phone gets the suffix and the email does not.
        phoneVerity = (staff.getStatus() & 0x20000) == 0 ? getString(R.string.no_verify) : "";
        emailVerity = (staff.getStatus() & 0x40000) == 0 ? getString(R.string.no_verify) : "";
        // An empty phone or email leaves its TextView as it was instead of clearing it.
        if (!TextUtils.isEmpty(staff.getPhone()))
            tvPhone.setText(staff.getPhone() + phoneVerity);
        if (!TextUtils.isEmpty(staff.getEmail()))
            tvEmail.setText(staff.getEmail() + emailVerity);
    }

    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wechat:
                if (!wechatBound) {
                    Intent intent = new Intent(this, WeChatActivity.class);
                    intent.putExtra("opentype", 1);
                    intent.putExtra("FROMSECURITYACTIVITY", true);
                    startActivity(intent);
                } else {
                    // 解除绑定
                    final OperationDialog unbindDialog = new OperationDialog(this,
                            R.string.sure_unwound_wechat, 1001);
                    unbindDialog.alignTitleCenter();
                    // The blocking tip is shown after the dialog closes and hidden in both
                    // callbacks, so every outcome of the request ends it.
                    unbindDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(OperationDialog dialog, String content) {
                            dialog.dismiss();
                            showBlockingTipRes(R.string.saving);
                            SessionManager.getInstance().unbindWechat(new FetchCallback<Account>() {
                                @Override
                                public void onSuccess(Account account) {
                                    hideProgress();
                                    showToastRes(R.string.sure_unwound_wechat_succeed);
                                    // Redraws the screen from the session and the cached staff.
                                    refreshView();
                                }

                                @Override
                                public void onError(Status status, RequestHeader requestHeader,
                                        Account object) {
                                    hideProgress();
                                    ErrorMessageHandler.showSystemError(status, requestHeader);
                                }
                            });
                        }
                    });
                    unbindDialog.show();
                }
                break;
            case R.id.rl_phone:
                // canEditContact shows its own toast when it refuses, so a refused tap ends here.
                if (canEditContact()) {
                    // 是否验证了手机号，验证了就跳到联系方式修改界面，否则跳到验证界面
                    if (!TextUtils.isEmpty(staff.getPhone()) && (staff.getStatus() & 0x20000) == 0) {
                        // Both destinations receive the same type 22 and staff extras; only the
                        // target screen differs.
                        Intent intent = new Intent(this, VerificationActivity.class);
                        intent.putExtra("UpdateInformation_type", 22);
                        intent.putExtra("UpdateInformation_data", staff);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UpdateInformationActivity.class);
                        intent.putExtra("UpdateInformation_type", 22);
                        intent.putExtra("UpdateInformation_data", staff);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_email:
                if (canEditContact()) {
                    // 是否验证了邮箱，验证了就跳到联系方式修改界面，否则跳到验证界面
                    if (!TextUtils.isEmpty(staff.getEmail()) && (staff.getStatus() & 0x40000) == 0) {
                        Intent intent = new Intent(this, VerificationActivity.class);
                        // Same routing as the phone row, using type 23 and status bit 0x40000.
                        intent.putExtra("UpdateInformation_type", 23);
                        intent.putExtra("UpdateInformation_data", staff);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, UpdateInformationActivity.class);
                        intent.putExtra("UpdateInformation_type", 23);
                        intent.putExtra("UpdateInformation_data", staff);
                        startActivity(intent);
                    }
                }
                break;
            // Taps from any other view id do nothing.
            default:
        }
    }

    /**
     * 是否允许修改手机号/邮箱
     * @return 允许返回 true
     */
    private boolean canEditContact() {
        // 注册方式为1时，管理员禁止设置联系方式
        if (DataManager.getInstance().getCorporationManager().getCorporation().getRegisterType() == 1
                && staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
            // Refuses only an administrator whose corporation has register type 1; any other role
            // or register type may edit.
            ToastUtil.showToast(this, R.string.cannot_edit_phone_or_email);
            return false;
        }
        return true;
    }

    /**
     * 更新staff
     */
    @Subscribe
    public void updateStaff(CorporationManager.StaffListEvent staffListEvent) {
        // Looks up the same staff id in the corporation's staff list, so staff must already be
        // set; the returned record replaces the cached one.
        staff = DataManager.getInstance().getCorporationManager().getStaffById(staff.getStaffId());
        refreshView();
    }

    @Subscribe
    public void updateStaff(StaffEvent staffEvent) {
        // Takes the staff carried by the event as it is and redraws with it.
        staff = staffEvent.getStaff();
        refreshView();
    }

    /**
     * 员工更新事件
     */
    public static class StaffEvent {
        /**
         * Read by the subscriber above, which stores it as the screen's staff.
         */
        private Staff staff;

        public Staff getStaff() {
            return staff;
        }
    }
}
