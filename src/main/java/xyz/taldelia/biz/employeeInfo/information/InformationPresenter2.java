/*
 * Presenter that passes account changes, verification-code requests and session refreshes to the
 * SessionManager singleton and reports the results back to the view. The constructor hands itself
 * to the view, so the view must exist before construction. Each request answers through a
 * FetchCallback pair: success updates the view, and errors go to ErrorMessageHandler or, for the
 * session refresh, still store the returned session.
 */
package xyz.taldelia.biz.employeeInfo.information;

import io.grpc.Status;

import kp.account.Account;
import kp.accountlogic.SessionEx;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * 个人信息模块Presenter
 */
public class InformationPresenter2 implements InformationContract2.Presenter {

  private final InformationContract2.View2 view;

  public InformationPresenter2(InformationContract2.View2 view) {
    this.view = view;
    // Registers with the view so the view can call back into this presenter; the view field is
    // final, so one presenter serves one view.
    this.view.setPresenter(this);
  }

  @Override
  public void onConfirm() {

  }

  @Override
  public void onCancel() {

  }

  /**
   * 修改手机号码或者邮箱
   */
  @Override
  public void updateAccount(String key, String verifyCode, ACCOUNT_CHECKTYPE type) {
    // The account id comes from the current session, so a session holding an account must already
    // be set before this is called.
    SessionManager.getInstance().updateAccount(key, verifyCode,
        SessionManager.getInstance().getSession().getAccount().getAccountId(), type,
        new FetchCallback<Account>() {
          @Override
          public void onSuccess(Account account) {
            view.showAccount(account);
          }

          @Override
          public void onError(Status status, RequestHeader requestHeader, Account object) {
            ErrorMessageHandler.showSystemError(status, requestHeader);
          }
        });
  }

  /**
   * 发送验证码
   */
  @Override
  public void sendVerificationCode(String key, boolean isEMailType) {
    // Both branches make the same call with SMS_SERVICETYPE.MODIFYACCOUNT and the same callbacks,
    // so the request sent does not depend on isEMailType.
    if(isEMailType){
      SessionManager.getInstance().sendVerificationCode(key, SMS_SERVICETYPE.MODIFYACCOUNT,new FetchCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean sent) {
          // A completed call that reports false is shown as a failure through the view; a true
          // result shows nothing.
          if(!sent){
            view.onIndexSelected(R.string.send_verification_code_fail);
          }
        }

        @Override
        public void onError(Status status, RequestHeader requestHeader, Boolean object) {
          // Transport or server errors use the same failure text as a false result.
          ErrorMessageHandler.showError(status,requestHeader,R.string.send_verification_code_fail);
        }
      });
    }else{
      SessionManager.getInstance().sendVerificationCode(key, SMS_SERVICETYPE.MODIFYACCOUNT,new FetchCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean sent) {
          if(!sent){
            view.onIndexSelected(R.string.send_verification_code_fail);
          }
        }

        @Override
        public void onError(Status status, RequestHeader requestHeader, Boolean object) {
          ErrorMessageHandler.showError(status,requestHeader,R.string.send_verification_code_fail);
        }
      });
    }
  }

  /**
   * 刷新登录session
   */
  @Override
  public void refreshSession() {
    // The session is stored before the view is told, so anything the view then reads from
    // SessionManager sees the new session.
    SessionManager.getInstance().refreshSession(true, new FetchCallback<SessionEx>() {
      @Override
      public void onSuccess(SessionEx sessionEx) {
        SessionManager.getInstance().setSession(sessionEx);
        view.showSessionError(false);
      }

      @Override
      public void onError(Status status, RequestHeader requestHeader, SessionEx object) {
        // 失败时同样保存返回的session
        SessionManager.getInstance().setSession(object);
        view.showSessionError(true);
      }
    });
  }
}
