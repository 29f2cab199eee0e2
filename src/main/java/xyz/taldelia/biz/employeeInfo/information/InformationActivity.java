/*
 * Shows the signed-in staff member's profile and lets the user change the name, avatar, phone and
 * email, open the security screen or log out. On create, the presenter reads the staff from the
 * session and passes it to onStaffUpdated, which stores it in the staff field and fills the views.
 * Each later edit is a builder copy of that field sent to presenter.updateStaff, and a successful
 * save calls onStaffUpdated again. An avatar change runs from the picker to onActivityResult,
 * which previews the image and starts an upload; onAvatarUploaded then saves the new URL, or
 * onAvatarFailed restores the old image.
 */
package xyz.taldelia.biz.employeeInfo.information;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.grpc.Status;

import java.util.ArrayList;

import kp.accountlogic.SessionEx;
import kp.corporation.Staff;
import kp.filestorage.FileType;
import kp.util.RequestHeader;
import kp.util.STAFF_ROLE;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.renranex.widget.AvatarPicker;
import xyz.taldelia.R;
import xyz.taldelia.biz.employeeInfo.security.SecurityActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.util.ChineseTextUtil;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 员工信息
 */
public class InformationActivity extends BaseActivity implements AvatarPicker.PickListener, InformationContract.View2 {

  @BindView(R.id.vi_icon)
  CircleImageView viIcon;
  @BindView(R.id.rl_icon)
  RelativeLayout rlIcon;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.rl_name)
  RelativeLayout rlName;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.tv_email)
  TextView tvEmail;
  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;

  private InformationContract.Presenter presenter;
  private AvatarPicker iconPicker;
  private Dialog loadingDialog;
  /**
   * Latest staff record pushed by the presenter; click handlers, avatar loading and name edits
   * read it, so it must be set before any of them run.
   */
  private Staff staff;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When appActive is true the screen only starts LoginActivity and builds nothing, leaving
    // presenter and views null, which is why onDestroy checks presenter for null.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_information);
      // The presenter's constructor calls setPresenter, which sets the presenter field, so the
      // next line depends on this call running first.
      new InformationPresenter(this);

      // Runs synchronously: it fetches the session staff and calls onStaffUpdated, so staff and
      // the text views are filled before initView sets up the picker.
      presenter.onConfirm();
      initView();
    }
  }

  private void initView() {
    simpleTextActionBar.setTitle(getString(R.string.employee_information));

    iconPicker = new AvatarPicker(this);
    iconPicker.setPickListener(this);
    ImagePickerHelper.getInstance().enableCropWithStyle(true, CropImageView.Style.CIRCLE);
    ImagePickerHelper.getInstance().setShowCamera(false);
  }

  @Override
  public void setPresenter(InformationContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int indexId) {
    showToastRes(indexId);
  }

  @OnClick({R.id.rl_icon, R.id.rl_name, R.id.rl_phone, R.id.rl_email,
      R.id.rl_account_and_secure, R.id.tv_logout})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_icon:
        // ImagePickerHelper is a shared instance, so the single-image limit and circular crop are
        // set again right before each pick instead of relying on what initView left.
        ImagePickerHelper.getInstance().setSelectLimit(1);
        ImagePickerHelper.getInstance().enableCropWithStyle(true, CropImageView.Style.CIRCLE);
        iconPicker.show();
        break;
      case R.id.rl_name:
        editName();
        break;
      case R.id.rl_phone:
        if (checkEditable()) {
          Intent intent = new Intent(this, UpdateInformationActivity.class);
          // Type 22 makes UpdateInformationActivity run in phone mode; 23, like any value other
          // than 22, puts it in email mode. The current staff goes along as a serializable extra.
          intent.putExtra("UpdateInformation_type", 22);
          intent.putExtra("UpdateInformation_data", staff);
          startActivity(intent);
        }
        break;
      case R.id.rl_email:
        if (checkEditable()) {
          Intent intent1 = new Intent(this, UpdateInformationActivity.class);
          intent1.putExtra("UpdateInformation_type", 23);
          intent1.putExtra("UpdateInformation_data", staff);
          startActivity(intent1);
        }
        break;
      case R.id.rl_account_and_secure:
        Intent intent2 = new Intent(this, SecurityActivity.class);
        startActivity(intent2);
        break;
      case R.id.tv_logout:
        logout();
        break;
      default:
        break;
    }
  }

  /**
   * Returns false and shows a toast only when the corporation's register type is 1 and this staff
   * member's title is ADMINISTOR; every other combination may edit phone and email.
   */
  private boolean checkEditable() {
    if (DataManager.getInstance().getCorporationManager().getCorporation().getRegisterType() == 1
        && staff.getTitle() == STAFF_ROLE.ADMINISTOR) {
      ToastUtil.show(this, R.string.cannot_edit_phone_or_email);
      return false;
    } else {
      return true;
    }
  }

  public void editName() {
    final OperationDialog dialog = new OperationDialog(this, R.string.edit_name, 1002);
    dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
      @Override
      public void onConfirm(OperationDialog dialog, String data) {
        // Invalid input shows a toast and leaves the dialog open. A valid name is sent as a copy
        // of staff with the new name, then the keyboard is hidden and the dialog dismissed. tvName
        // changes only when the presenter reports the saved staff.
        if (TextUtils.isEmpty(data)) {
          onIndexSelected(R.string.name_not_empty);
        } else if (AppUtil.isTooShort(data, 1)) {
          onIndexSelected(R.string.name_least);
        } else {
          presenter.updateStaff(staff.toBuilder().setName(data).build());
          AppUtil.hideSoftInput(dialog.getEditText());
          dialog.dismiss();
        }
      }
    });
    dialog.setOkTextRes(R.string.save);
    String name = tvName.getText().toString().trim();
    dialog.setEditText(name);
    EditText editText = dialog.getEditText();
    // Both the prefilled current name and any typed name are limited to 10 characters.
    AppUtil.setMaxLength(editText, 10);
    dialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the picker's result (request 1, result 1004) with data is handled; the first item is
    // taken because the select limit was set to one image.
    if (resultCode == 1004 && data != null && requestCode == 1) {
      //添加图片返回
      ArrayList<ImageItem> result = (ArrayList<ImageItem>) data
          .getSerializableExtra("extra_result_items");
      String path = result.get(0).path;
      // The local file is shown at once as a preview, and the progress dialog stays up until the
      // upload reports back.
      loadAvatar(path);
      showAvatarDialog(true);
      presenter.uploadAvatar(path, FileType.AVATAR);
    }
  }

  @Override
  public void onStaffUpdated(Staff staff) {
    this.staff = staff;
    if (tvName != null) {
      tvName.setText(staff.getName());
    }
    if (tvPhone != null) {
      tvPhone.setText(staff.getPhone());
    }
    if (tvEmail != null) {
      tvEmail.setText(staff.getEmail());
    }
    loadAvatar(staff.getAvatar());
  }

  @Override
  public void onAvatarUploaded(String url) {
    onIndexSelected(R.string.photo_update_succeed);
    // The URL is not stored in staff yet; it is saved through updateStaff, and the view switches
    // to the returned staff only if that save succeeds.
    presenter.updateStaff(staff.toBuilder().setAvatar(url).build());
    showAvatarDialog(false);
  }

  @Override
  public void onAvatarFailed() {
    // Reloads the avatar URL still held in staff, replacing the local preview shown in
    // onActivityResult.
    loadAvatar(staff.getAvatar());
    showAvatarDialog(false);
  }

  public void loadAvatar(String url) {
    // viIcon may be null when views are not bound, so the load is skipped. The staff name,
    // shortened by ChineseTextUtil, is also passed, so staff must be set here.
    if (viIcon != null) {
      ImageLoader.getInstance()
          .showAvatarDefault(url, viIcon, 100, 100, ChineseTextUtil.abbreviate(staff.getName()), true);
    }
  }

  public void showAvatarDialog(boolean show) {
    // Created on first use and reused for every later show or hide.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(this, getString(R.string.avatar_message), false);
    }
    toggleDialog(loadingDialog, show);
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.onCancel();
    }
    super.onDestroy();
  }

  @Override
  public void onPickImage(boolean openCamera) {
    ImagePickerHelper.openImageGrid(this, openCamera);
  }

  public void logout() {
    SessionManager.getInstance()
        .logout(true, new FetchCallback<SessionEx>() {
          @Override
          public void onSuccess(SessionEx obj) {
            MyApplication.getInstance().gotoLogin();
          }

          @Override
          public void onError(Status errCode, RequestHeader rh, SessionEx obj) {
            ErrorMessageHandler.showError(errCode, rh, R.string.logout_fail);
          }
        });
  }
}
