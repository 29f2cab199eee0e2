/*
 * Shows the general settings screen, a list of rows that each open another settings screen or log
 * out. onCreate either hands off to the login screen or inflates the layout and shows the reset
 * row only to an administrator. onViewClicked then switches on the clicked view's id. logout asks
 * the session manager to end the session and reacts in its callback.
 */
package xyz.taldelia.biz.general;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.accountlogic.SessionEx;
import kp.corporation.Staff;
import kp.util.RequestHeader;
import kp.util.STAFF_ROLE;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.employeeInfo.SuggestActivity;
import xyz.taldelia.biz.general.configure.ProductConfigureActivity;
import xyz.taldelia.biz.general.configure.SystemConfigureActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Title: GeneralActivity<br>
 * Description: 通用界面<br>
 */

public class GeneralActivity extends BaseActivity {

    /**
     * Filled by GeneralActivity_ViewBinding from the view with this id; null before binding and
     * again after unbind.
     */
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.ll_reset)
    LinearLayout llReset;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While appActive is set, only the login screen is started and no layout is inflated, so
        // the bound views are never touched on this path.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_settings);
            simpleTextActionBar.setTitle(getString(R.string.general));
            // The reset row is shown only when a staff record exists and its title is ADMINISTOR.
            // A null staff falls to the GONE branch, so the row is hidden instead of the check
            // failing.
            Staff staff = SessionManager.getInstance().getStaff();
            if (staff != null && staff.getTitle() == STAFF_ROLE.ADMINISTOR) {//成员是老板的话是显示
                llReset.setVisibility(View.VISIBLE);
            } else {
                llReset.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every id listed here needs a case below. The binding class attaches one listener per id and
     * each calls this method; an id with no case would do nothing.
     */
    @OnClick({R.id.rl_product_configure, R.id.rl_system_configure, R.id.ll_reset, R.id.rl_language,
            R.id.rl_about, R.id.tv_logout, R.id.rl_corporation, R.id.rl_feedback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_product_configure://商品配置
                startActivity(new Intent(this, ProductConfigureActivity.class));
                break;
            case R.id.rl_system_configure://系统配置
                startActivity(new Intent(this, SystemConfigureActivity.class));
                break;
            case R.id.ll_reset://重置
                startActivity(new Intent(this, WipeDataActivity.class));
                break;
            case R.id.rl_language://语言
                startActivity(new Intent(this, LanguageSettingsActivity.class));
                break;
            case R.id.rl_about://关于
                startActivity(new Intent(GeneralActivity.this, AboutActivity.class));
                break;
            case R.id.tv_logout://登出
                logout();
                break;
            case R.id.rl_corporation://团队列表
                startActivity(new Intent(GeneralActivity.this, CorporationsActivity.class));
                break;
            case R.id.rl_feedback://意见反馈
                startActivity(new Intent(GeneralActivity.this, SuggestActivity.class));
                break;
        }
    }

    /**
     * Ends the session through SessionManager and waits for its callback. On success the
     * application is sent to the login screen. On failure an error built from the RPC status and
     * request header is shown with the logout-failed text, and the user stays on this screen.
     */
    public void logout() {
        SessionManager.getInstance().logout(true, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx session) {
                MyApplication.getInstance().gotoLogin();
            }

            @Override
            public void onError(Status rpcStatus, RequestHeader requestHeader, SessionEx response) {
                ErrorMessageHandler.showError(rpcStatus, requestHeader, R.string.logout_fail);
            }
        });
    }

}
