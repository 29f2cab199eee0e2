/*
 * Shows the signed-in staff member's profile and sends taps on its rows to other screens or to a
 * logout confirmation. The activity and EmployeeCenterPresenterImpl are wired both ways. The
 * presenter's constructor hands itself back through setPresenter, and onCreate then asks it to
 * render the session's staff. The presenter answers through showStaff and showLogoutResult.
 * MyApplication.appActive is checked in both onCreate and onDestroy, so the presenter is only used
 * when it was created.
 */
package xyz.taldelia.biz.employeeInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import kp.corporation.Staff;

import xyz.renranex.glide.ImageLoader;
import xyz.taldelia.R;
import xyz.taldelia.biz.employeeInfo.EmployeeCenterContract.EmployeeCenterPresenter;
import xyz.taldelia.biz.employeeInfo.EmployeeCenterContract.EmployeeCenterView;
import xyz.taldelia.biz.employeeInfo.information.InformationActivity;
import xyz.taldelia.biz.employeeInfo.security.SecurityActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.lifecycle.tracking.StatHelper;
import xyz.taldelia.framework.stat.event.CustomEvent;
import xyz.taldelia.framework.util.ChineseTextUtil;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class EmployeeCenterActivity extends BaseActivity implements EmployeeCenterView {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.head_image)
  CircleImageView headImage;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.rl_employee_center)
  RelativeLayout rlEmployeeCenter;
  @BindView(R.id.rl_account_and_secure)
  RelativeLayout rlAccountAndSecure;
  @BindView(R.id.rl_suggestion)
  RelativeLayout rlSuggestion;
  @BindView(R.id.rl_logout)
  RelativeLayout rlLogout;
  @BindView(R.id.tv_corporation)
  TextView tvCorporation;

  /**
   * Set only through setPresenter, which the presenter's constructor calls; it stays null when
   * onCreate takes the login branch.
   */
  private EmployeeCenterPresenter presenter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the flag is set, the login screen is started instead, and no layout or presenter is
    // created here.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_employee_center);
      // The instance is not stored here because its constructor assigns it via setPresenter, so
      // this must run before the onConfirm call below.
      new EmployeeCenterPresenterImpl(this);
      initActionBar();
      presenter.onConfirm();
    }
  }

  @Override
  public void setPresenter(EmployeeCenterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int i) {
    // NOOP
  }

  private void initActionBar() {
    simpleTextActionBar.setLeftOrangeAndBack(getString(R.string.personal_center));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Mirrors the check in onCreate, so onCancel, which unregisters the presenter from the event
    // bus, runs only when a presenter exists.
    if (!MyApplication.appActive) {
      presenter.onCancel();
    }
  }

  public void showExitDialog() {
    OperationDialog operationDialog = new OperationDialog(this, R.string.exit_current_account_hint,
        1001);
    operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
      @Override
      public void onConfirm(OperationDialog dialog, String value) {
        // Passes isResetDevice as true; on success the presenter reports back through
        // showLogoutResult, and the dialog closes right after the request is started.
        presenter.logout(true);
        dialog.dismiss();
      }
    });
    operationDialog.setOkTextRes(R.string.sure_exit);
    operationDialog.show();
  }

  @OnClick
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_account_and_secure:
        //jump to 账号和安全
        startActivity(new Intent(this, SecurityActivity.class));
        break;

      case R.id.rl_employee_center:
        StatHelper.trackEvent(new CustomEvent("StaffHome"));
        startActivity(new Intent(this, InformationActivity.class));
        break;

      case R.id.rl_suggestion:
        startActivity(new Intent(this, SuggestActivity.class));
        break;

      case R.id.rl_logout:
        showExitDialog();
        break;
    }
  }

  @Override
  public void showStaff(Staff staff) {
    // A null staff leaves every field with whatever the layout held; the corporation name comes
    // from the presenter, not from the staff object.
    if (staff != null) {
      tvName.setText(staff.getName());
      tvPhone.setText(staff.getPhone());
      tvCorporation.setText(presenter.getCorporation().getCorpName());

      // Requests the avatar at 100 by 100 and passes the name, abbreviated by ChineseTextUtil,
      // along with it to the default-avatar call.
      ImageLoader.getInstance()
          .showAvatarDefault(staff.getAvatar(), headImage, 100, 100,
              ChineseTextUtil.abbreviate(staff.getName()), true);
    }
  }

  @Override
  public void showLogoutResult(boolean result) {
    if (result) {
      // The cart and purchase state are reset before the login screen starts in a new task that
      // clears the back stack, so Back cannot return to this account's screens.
      ShoppingCart.getInstance().reset();
      PurchaseManager.getInstance().reset();
      Intent it = new Intent(this, LoginActivity.class);
      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(it);
    } else {
      // 退出当前程序
      MyApplication.getInstance().exitApp(this);
    }
  }
}
