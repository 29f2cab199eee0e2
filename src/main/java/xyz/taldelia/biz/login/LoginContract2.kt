package xyz.taldelia.biz.login

import android.content.Context
import kp.accountlogic.SessionEx
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

interface LoginContract2 {

    /**
     * The presenter hands itself to the view through setPresenter rather than
     * being passed in.
     */
    interface LoginView : ValueListener<LoginPresenter> {
        /**
         * 显示 Loading...
         */
        fun showLoading(isLoading: Boolean)

        /**
         * 显示登录成功，跳转到选择公司页面
         */
        fun showLoginSuccess(sessionEx: SessionEx?)

        /**
         * 显示当前应用版本过旧，需要更新新版本
         */
        fun showUpdateRequired()
    }

    interface LoginPresenter : OnActionListener {

        fun startWechatLogin(context: Context)
    }
}
