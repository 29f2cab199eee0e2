/*
 * Login screen that starts a WeChat login. If the app is already active, it goes to SplashActivity
 * and finishes at once. Otherwise it builds WechatLoginPresenter, which sets presenter through
 * setPresenter, and calls onConfirm at the end of onCreate. The presenter reports results back
 * through the view methods: success opens SelectCorporationsActivity, and "update required" offers
 * a download whose install is triggered by request code 1002. A hidden tap target switches between
 * DEV and PRO environments.
 */
package xyz.taldelia.biz.login

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import kp.accountlogic.SessionEx
import xyz.renranex.KpCommon
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.EnvironmentManager
import xyz.renranex.utils.PreferenceStore
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityLoginWechatBinding
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity
import xyz.taldelia.framework.MyApplication
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.widget.DownloadNewVersionDialog
import xyz.taldelia.framework.widget.OperationDialog

/**
 * 微信登录
 */
class LoginWechatActivity : BaseActivity(), LoginContract2.LoginView {

  /**
   * 更新对话框
   */
  private var downloadDialog: DownloadNewVersionDialog? = null

  /**
   * Stays null until the presenter's constructor calls setPresenter. Every use goes through ?.
   */
  private var presenter: LoginContract2.LoginPresenter? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Returning before setContentView means no layout or listeners are set up for the activity
    // that is being finished.
    if (MyApplication.appActive) {
      startActivity(Intent(this, SplashActivity::class.java))
      this.finish()
      return
    }

    // No reference is kept here; the constructor sets presenter by calling setPresenter.
    WechatLoginPresenter(this)
    val binding = DataBindingUtil.setContentView<ActivityLoginWechatBinding>(this, R.layout.activity_login_wechat)

    binding.flWechatLogin.setOnClickListener {
      this.presenter?.startWechatLogin(this)
    }


    binding.rlPhoneLogin.setOnClickListener {
      val intent = Intent(this, LoginActivity::class.java)
      startActivity(intent)
    }

    // 切换环境
    binding.secretSwitch.setOnClickListener {
      // Each tap within 500 ms of the last adds one, and a slower tap resets the count to 0. Five
      // fast taps give 0, 1, 2, 3, 4, which triggers the switch, and the count then goes back to
      // 0.
      if (System.currentTimeMillis() - lastClickTime < 500) {
        clickCount++
      } else {
        clickCount = 0
      }

      lastClickTime = System.currentTimeMillis()
      if (clickCount == 4) {
        // Toggles the environment. The preference last_env stores 0 for DEV and 1 for PRO.
        if (EnvironmentManager.getInstance().getEnvironment() == EnvironmentManager.Environment.PRO) {
          EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.DEV)
          PreferenceStore.getInstance().edit().putInt("last_env", 0).apply()
          EnvironmentManager.getInstance().recordEnvSwitch("switch env to dev")
          showToast("Switch to debug success!")
        } else {
          EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRO)
          PreferenceStore.getInstance().edit().putInt("last_env", 1).apply()
          EnvironmentManager.getInstance().recordEnvSwitch("switch env to pro")
          showToast("Switch to release success!")
        }
        clickCount = 0
      }
    }

    binding.tvVersionCode.text = "V" + KpCommon.get().packageName

    // Must run before a WeChat response arrives, because this is where the presenter gets its
    // SessionManager.
    this.presenter?.onConfirm()
  }


  override fun onDestroy() {
    super.onDestroy()
    if (MyApplication.appActive) {

    }
  }

  /**
   * Starts at 0, so the first tap always counts as slow and sets clickCount to 0.
   */
  var lastClickTime: Long = 0
  var clickCount = 0

  /**
   * 下载新版本
   */
  private fun showDownloadDialog() {
    // Each call replaces the dialog reference. onActivityResult installs through the most recent
    // one.
    downloadDialog = DownloadNewVersionDialog(this)
    downloadDialog?.setCallback(
        object : DownloadNewVersionDialog.FailureCallback {
          override fun onFailure2() {
            // The dialog is shown through DataManager.runOnUiThread, so it reaches the UI thread
            // whichever thread reports the failure.
            DataManager.getInstance()
                .runOnUiThread(Runnable { showRenewalDialog(R.string.download_faild) })
          }
        })
    downloadDialog?.startDownload()
  }

  /**
   * 显示续费对话框
   */
  private fun showRenewalDialog(resString: Int) {
    // Confirming starts a new download and dismisses this dialog. A failed download reopens it
    // with download_faild, so the user can retry.
    val oDialog = OperationDialog(this, resString, 1001)
    oDialog.alignTitleCenter()
    oDialog.setOkTextRes(R.string.renewal)
    oDialog.setConfirmListener { renewalContainer, content ->
      showDownloadDialog()
      renewalContainer.dismiss()
    }
    oDialog.show()
  }

  override fun showUpdateRequired() {
    showLoading(false)
    showRenewalDialog(R.string.version_update_old)
  }

  /**
   * The session is passed under the "SessionEx" extra. This activity is not finished, so going
   * back returns to it.
   */
  override fun showLoginSuccess(sessionEx: SessionEx?) {
    showLoading(false)
    val intent = Intent(this, SelectCorporationsActivity::class.java)
    intent.putExtra("SessionEx", sessionEx)
    startActivity(intent)
  }

  /**
   * The presenter passes string resource ids here, and they are shown as toasts.
   */
  override fun onIndexSelected(index: Int) {
    showToastRes(index)
  }

  override fun setPresenter(valueContainer: LoginContract2.LoginPresenter?) {
    this.presenter = valueContainer
  }

  override fun showLoading(isLoading: Boolean) {
    if (isLoading)
      showBlockingTipRes(R.string.login_message)
    else
      hideProgress()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // If no download dialog was created, a result with this code does nothing.
    if (requestCode == 1002) {
      downloadDialog?.installApk()
    }
  }
}
