/*
 * Runs WeChat login and binding for either fragment. The authorize methods check that the WeChat
 * app is installed, start a SendAuth request through WeChatShare.login, accept only a response
 * whose state matches WeChatShare's state, and on success pass the returned code and
 * WeChatShare.getAppId() to loginWithWechat or bindWechat; the fragments' web pages call those two
 * directly. Each SessionManager result goes back as view.navigateNext on success, or as an error
 * message plus view.reloadPage on failure.
 */
package xyz.taldelia.biz.login.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.grpc.Status;

import kp.account.Account;
import kp.account.AccountType;
import kp.accountlogic.SessionEx;
import kp.util.RequestHeader;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.wechat.WeChatShare;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatPresenter;
import xyz.taldelia.biz.login.wechat.WechatContract.WechatView;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class WechatPresenterImpl implements WechatPresenter {
  private final WechatView view;
  private Context context;
  private SessionManager accountManager;

  public WechatPresenterImpl(final WechatView view, final Context context) {
    this.view = view;
    this.context = context;
    // Registering with the view here is what connects the two, so the view must exist before this
    // presenter is built.
    view.setPresenter(this);
    accountManager = SessionManager.getInstance();
  }

  @Override
  public void onConfirm() {

  }

  /**
   * Empty; both fragments call it from onDestroy.
   */
  @Override
  public void onCancel() {

  }

  @Override
  public void authorizeLogin() {
    requestLoginAuth();
  }

  @Override
  public void loginWithWechat(String code, String appId) {
    // SessionManager.login takes the app id before the code, the reverse of this method's
    // parameters.
    accountManager.login(appId, code, AccountType.WECHAT, new FetchCallback<SessionEx>() {
      @Override
      public void onSuccess(SessionEx model) {
        view.navigateNext();
      }

      @Override
      public void onError(Status status, RequestHeader header, SessionEx model) {
        // The request id is shown in lowercase hex, for example 255 becomes "ff".
        String requestId = String.format("%x", header.getRequestId());
        String errCode;
        // UNKNOWN statuses with a description carry the server code inside the text; all others
        // use the numeric gRPC code, for example UNAVAILABLE gives "14". A description shorter
        // than 13 characters makes substring throw.
        if (status.getCode() == Status.UNKNOWN.getCode() && status.getDescription() != null) {
          // the error code follows a fixed 13-character prefix in the description
          errCode = status.getDescription().substring(13);
        }
        else {
          errCode = String.valueOf(status.getCode().value());
        }
        // Transport failures get the network message whatever errCode holds.
        if (status.getCode() == Status.Code.UNAVAILABLE || status.getCode() == Status.Code
                .DEADLINE_EXCEEDED) {
          ErrorMessageHandler.showMessage(requestId, errCode, R.string.network_anomaly);
        }
        else {
          int error = R.string.system_error;
          // contains matches the code anywhere in errCode, so trailing text after it still
          // matches; unmatched codes fall back to system_error.
          if (errCode.contains("100160401")) {
            error = R.string.wechat_login_error;
          }
          else if (errCode.contains("100160408")) {
            error = R.string.permission_login_faild;
          }
          ErrorMessageHandler.showMessage(requestId, errCode, error);
        }
        // Each failure reloads the view's page after the message.
        view.reloadPage();
      }
    });
  }

  @Override
  public void authorizeBind() {
    requestBindAuth();
  }

  @Override
  public void bindWechat(String appID, String code) {
    // Unlike login, bind failures go through the generic showSystemError handler.
    accountManager.bindWechat(appID, code, new FetchCallback<Account>() {
      @Override
      public void onSuccess(Account model) {
        view.navigateNext();
      }

      @Override
      public void onError(Status status, RequestHeader header,Account model) {
        ErrorMessageHandler.showSystemError(status, header);
        view.reloadPage();
      }
    });
  }

  private void requestBindAuth() {
    final WeChatShare wechatShare = WeChatShare.getInstance(context);
    if (!wechatShare.isAppInstalled()) {
      view.onIndexSelected(R.string.msg_wx_not_install);
    }
    else {
      wechatShare.login(new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp resp) {
          // Responses that are not SendAuth results, or whose state is empty or differs from
          // WeChatShare's current state, are ignored without any message.
          if (resp instanceof SendAuth.Resp && !TextUtils.isEmpty(wechatShare.state) &&
                  ((SendAuth.Resp) resp).state.equals(wechatShare.state)) {
            // ERR_OK shows no toast here; each error case shows its message immediately.
            int result = 0;
            switch (resp.errCode) {
              case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                view.onIndexSelected(result);
                break;
              case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                view.onIndexSelected(result);
                break;
              case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                view.onIndexSelected(result);
                break;
              case BaseResp.ErrCode.ERR_OK:
                // On success the code from the SDK response is bound with the app id from
                // WeChatShare.
                bindWechat(WeChatShare.getAppId(), ((SendAuth.Resp) resp).code);
                break;
              default:
                result = R.string.errcode_unknown;
                view.onIndexSelected(result);
                break;
            }
          }
        }
      });
    }
  }

  private void requestLoginAuth() {
    final WeChatShare wechatShare = WeChatShare.getInstance(context);
    if (!wechatShare.isAppInstalled()) {
      view.onIndexSelected(R.string.msg_wx_not_install);
    }
    else {
      wechatShare.login(new IWXAPIEventHandler() {

        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp resp) {
          if (resp instanceof SendAuth.Resp && !TextUtils.isEmpty(wechatShare.state) &&
                  ((SendAuth.Resp) resp).state.equals(wechatShare.state)) {
            int result;
            switch (resp.errCode) {
              // Here success also shows errcode_success, because the toast after the switch runs
              // for every code.
              case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                loginWithWechat(((SendAuth.Resp) resp).code, WeChatShare.getAppId());
                break;
              case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
              case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
              case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
              default:
                result = R.string.errcode_unknown;
                break;
            }
            view.onIndexSelected(result);

          }
        }
      });
    }

  }

}
