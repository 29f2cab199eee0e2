/*
 * Runs a WeChat authorization request and exchanges the returned code for a session through
 * SessionManager. startWechatLogin ignores taps within a second of the previous one and stops if
 * WeChat is not installed. It accepts only responses whose state matches the current non-empty
 * request state. Every matched response shows a toast. Only ERR_OK goes on to login, whose result
 * reaches the view as showLoginSuccess, showUpdateRequired or a system error. onConfirm must run
 * first to obtain the session manager.
 */
package xyz.taldelia.biz.login

import android.content.Context
import android.text.TextUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import io.grpc.Status
import kp.account.AccountType
import kp.accountlogic.SessionEx
import kp.util.RequestHeader
import xyz.renranex.manager.FetchCallback
import xyz.renranex.manager.SessionManager
import xyz.renranex.wechat.WeChatShare
import xyz.taldelia.R
import xyz.taldelia.framework.util.ErrorMessageHandler

/**
 * 微信登录
 */
class WechatLoginPresenter(val view: LoginContract2.LoginView) :
    LoginContract2.LoginPresenter {

  /**
   * 上次请求的时间
   */
  private var lastRequestTime: Long = 0

  /**
   * Null until onConfirm runs. loginWithCode reaches it only through ?.
   */
  private var accountManager: SessionManager? = null

  init {
    view.setPresenter(this)
  }

  override fun onConfirm() {
    if (accountManager == null) {
      accountManager = SessionManager.getInstance()
    }
  }

  override fun onCancel() {}

  override fun startWechatLogin(context: Context) {
    // 避免连续点击
    if (System.currentTimeMillis() - lastRequestTime < 1000) {
      return
    }
    // The timestamp is set before the install check, so a tap without WeChat installed also starts
    // the one-second window.
    lastRequestTime = System.currentTimeMillis()

    val weChatShare = WeChatShare.getInstance(context)
    if (!weChatShare.isAppInstalled) {
      view.onIndexSelected(R.string.msg_wx_not_install_)
      return
    }
    weChatShare.login(object : IWXAPIEventHandler {
      override fun onReq(baseReq: BaseReq) {}

      override fun onResp(baseResp: BaseResp) {
        // Responses of other types, or those whose state is empty or different, are dropped
        // without a toast.
        if (baseResp is SendAuth.Resp && !TextUtils.isEmpty(
            weChatShare.state) && baseResp.state == weChatShare.state) {
          val resId: Int
          when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> resId = R.string.errcode_deny
            BaseResp.ErrCode.ERR_UNSUPPORT -> resId = R.string.errcode_unsupported
            BaseResp.ErrCode.ERR_USER_CANCEL -> resId = R.string.errcode_cancel
            // The login request starts here, and the success toast is still shown below while it
            // runs.
            BaseResp.ErrCode.ERR_OK -> {
              resId = R.string.errcode_success
              view.showLoading(true)
              loginWithCode(baseResp.code, WeChatShare.getAppId())
            }
            else -> resId = R.string.errcode_unknown
          }

          view.onIndexSelected(resId)
        }
      }
    })
  }

  /**
   * 使用微信code登录
   */
  private fun loginWithCode(code: String?, loginName: String?) {
    accountManager?.login(loginName, code, AccountType.WECHAT, object : FetchCallback<SessionEx> {
      override fun onSuccess(sessionEx: SessionEx?) {
        view.showLoginSuccess(sessionEx)
      }

      override fun onError(status: Status?, header: RequestHeader?, sessionEx: SessionEx?) {
        handleLoginError(status, header)
      }
    })
  }

  /**
   * 处理登录异常
   */
  private fun handleLoginError(status: Status?, header: RequestHeader?) {
    view.showLoading(false)

    // A description containing "100160433" triggers the update prompt and stops there. A null
    // status or description falls through to ErrorMessageHandler.
    status?.description?.takeIf { it.contains("100160433") }?.let {
      view.showUpdateRequired()
      return
    }

    ErrorMessageHandler.showSystemError(status, header)
  }
}
