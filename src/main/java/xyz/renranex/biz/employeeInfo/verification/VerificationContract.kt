/*
 * Pairs the verification presenter with its view: the presenter reuses OnActionListener's confirm
 * and cancel hooks, and the view receives loading state, the verification result and requests to
 * finish.
 */
package xyz.renranex.biz.employeeInfo.verification

import android.support.annotation.StringRes
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

/**
 * 原手机/邮箱验证第一步
 */
interface VerificationContract {
    interface Presenter : OnActionListener {
    }

    interface View2 : ValueListener<Presenter> {
        fun finish()

        fun onVerifyResult(succeed: Boolean)

        /**
         * textResId names the message shown while loading.
         */
        fun setLoading(loading: Boolean, @StringRes textResId: Int)
    }
}
