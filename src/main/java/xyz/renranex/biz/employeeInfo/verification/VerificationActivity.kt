/*
 * Hosts the screen that checks the staff member's existing phone or email with a code. onCreate
 * reads the verify type and the Staff from the launching intent, builds a VerificationPresenter,
 * binds it to the layout, sets the toolbar title and starts the presenter, which sends the first
 * code at once. The presenter then reports back through the View2 callbacks: toasts by resource
 * id, blocking progress and the verification outcome. On success, types 24 and 25 offer to go on
 * to WeChat binding, while the other types show a toast and close.
 */
package xyz.renranex.biz.employeeInfo.verification

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.annotation.StringRes
import kp.corporation.Staff
import xyz.renranex.biz.employeeInfo.verification.VerificationContract.Presenter
import xyz.renranex.biz.employeeInfo.verification.VerificationContract.View2
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityVerificationBinding
import xyz.taldelia.biz.login.wechat.WeChatActivity
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.widget.OperationDialog

/**
 * 原手机/邮箱验证第一步
 */
class VerificationActivity : BaseActivity(), View2 {
    lateinit var binding: ActivityVerificationBinding;
    private var verifyType = 0
    private var staff = Staff.getDefaultInstance()
    lateinit var presenter: VerificationPresenter;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_verification)
        // A missing type extra falls back to 22, the old-phone check.
        verifyType = intent.getIntExtra("UpdateInformation_type",
                22)
        // The launching intent must carry a Staff under this key, because the non-null cast throws
        // on a missing extra.
        staff = intent.getSerializableExtra("UpdateInformation_data") as Staff
        presenter = VerificationPresenter(this, this, verifyType, staff)
        binding.setPresenter(presenter)
        updateTitle()
        // This call must come after the binding gets its presenter, since onConfirm sets the bound
        // fields and sends a code straight away.
        presenter.onConfirm()
    }

    override fun setPresenter(presenter: Presenter?) {
    }

    /**
     * The presenter passes a string resource id here, for example send_verification_code_fail, and
     * it is shown as a toast.
     */
    override fun onIndexSelected(index: Int) {
        showToastRes(index)
    }

    /**
     * The presenter shown only calls this with true; its failures are already reported through
     * ErrorMessageHandler, so false does nothing here.
     */
    override fun onVerifyResult(succeed: Boolean) {
        if (succeed) {
            // identity verification (24, 25) continues with binding WeChat
            if (verifyType == 24
                    || verifyType == 25) {
                val dialog = OperationDialog(this, R.string.verification_succeed_next_bind_wechat,
                        1001)
                dialog.alignTitleCenter()
                dialog.setOkText(getString(R.string.bind_wechat))
                dialog.setConfirmListener(object : OperationDialog.ConfirmListener {
                    override fun onConfirm(dialog: OperationDialog, value: String) {
                        dialog.dismiss()
                        val enterWeChat = Intent(this@VerificationActivity,
                                WeChatActivity::class.java)
                        enterWeChat.putExtra("opentype", 1)
                        enterWeChat.putExtra("FROMSECURITYACTIVITY", true)
                        this@VerificationActivity.startActivity(enterWeChat)
                        finish()
                    }
                })
                dialog.show()
            } else {
                showToastRes(R.string.verification_succeed)
                finish()
            }
        }
    }

    /**
     * textResId is used only when loading starts; hiding the progress ignores it.
     */
    override fun setLoading(loading: Boolean, @StringRes textResId: Int) {
        if (loading) {
            showBlockingTipRes(textResId)
        } else {
            hideProgress()
        }
    }

    /**
     * Types outside 22–25 leave the toolbar title as the layout set it.
     */
    fun updateTitle() {
        when (verifyType) {
            22 -> binding.toolbar.setTitle(getString(R.string.verify_phone))
            23 -> binding.toolbar.setTitle(getString(R.string.verify_email))
            24 -> binding.toolbar.setTitle(
                    getString(R.string.identity_verification))
            25 -> binding.toolbar.setTitle(
                    getString(R.string.identity_verification))
        }
    }
}
