/*
 * Connects the staff information screen to the corporation and file managers. onConfirm fetches
 * both managers on first use and pushes the session's staff to the view. updateStaff saves a staff
 * record and, on success, hands the saved copy back. uploadAvatar compresses the picked image,
 * encodes it as JPEG and uploads it, reporting either the URL or a failure. onConfirm has to run
 * before the other two, since they use the managers it fills in.
 */
package xyz.taldelia.biz.employeeInfo.information;

import android.graphics.Bitmap;

import com.nanchen.compresshelper.CompressHelper;

import io.grpc.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import kp.corporation.Staff;
import kp.filestorage.FileType;
import kp.util.RequestHeader;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.FileUrls;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * 员工信息的处理类
 */
public class InformationPresenter implements InformationContract.Presenter {

  private final InformationContract.View2 view;
  private CorporationManager accountManager;
  private FileUrls fileManager;

  public InformationPresenter(InformationContract.View2 view) {
    this.view = view;
    // Registering here means the view has its presenter as soon as construction returns.
    view.setPresenter(this);
  }
  @Override
  public void onConfirm() {
    // The null checks make repeated onConfirm calls reuse the managers instead of fetching them
    // again.
    if(accountManager == null) {
      accountManager = DataManager.getInstance().getCorporationManager();
    }
    if(fileManager == null) {
      fileManager = DataManager.getInstance().getFileUrls();
    }
    Staff staff = SessionManager.getInstance().getStaff();
    view.onStaffUpdated(staff);
  }

  @Override
  public void onCancel() {

  }

  @Override
  public void updateStaff(Staff staff) {
    accountManager.setStaff2(staff, new FetchCallback<Staff>() {
      @Override
      public void onSuccess(Staff savedStaff) {
        view.onIndexSelected(R.string.update_succeed);
        // The view gets the record returned by the save, not the one that was passed in.
        view.onStaffUpdated(savedStaff);
      }

      @Override
      public void onError(Status errCode, RequestHeader rh, Staff obj) {
        // The view is not told about a failed save, so it keeps showing the previous staff data.
        ErrorMessageHandler.showSystemError(errCode, rh);
      }
    });
  }

  @Override
  public void uploadAvatar(String path, FileType fileType) {
    try {
      //压缩图片
      Bitmap bitmap = CompressHelper.getDefault(AppConfig.getInstance().getContext())
          .compressToBitmap(new File(path));
      ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);
      // The bitmap is recycled right after encoding because only the byte array is needed from
      // here on.
      bitmap.recycle();
      byte[] bytes = arrayOutputStream.toByteArray();
      arrayOutputStream.flush();
      arrayOutputStream.close();
      fileManager.upload(fileType, bytes, new FetchCallback<String>() {
        @Override
        public void onSuccess(String url) {
          view.onAvatarUploaded(url);
        }

        @Override
        public void onError(Status errCode, RequestHeader rh, String obj) {
          ErrorMessageHandler.showError(errCode, rh, R.string.photo_update_fail);
          // Both failure paths, an upload error and an IOException, call onAvatarFailed, so the
          // view restores the old avatar and closes its progress dialog when no URL arrives.
          view.onAvatarFailed();
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
      view.onAvatarFailed();
    }
  }
}
