/*
 * Fetches the store QR code image as bytes, turns it into a bitmap and hands it to the StoreView.
 * It also shares a bitmap to a WeChat mini program, with the corporation's name and store notice.
 * It registers itself with the view during construction, so the view's presenter reference is set
 * before the constructor returns. Store and staff names are read from the corporation and session
 * managers on each call.
 */
package xyz.taldelia.biz.shop.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.grpc.Status
import kp.corporation.Corporation
import kp.util.RequestHeader
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.FetchCallback
import xyz.renranex.manager.SessionManager
import xyz.renranex.wechat.WeChatShare
import xyz.taldelia.R
import xyz.taldelia.framework.util.ErrorMessageHandler

class StorePresenter(val view: StoreContract.StoreView, private val context: Context) : StoreContract.Presenter {
    private val corporationManager = DataManager.getInstance().corporationManager
    private val sessionManager = SessionManager.getInstance()
    private var pendingText: String = ""

    init {
        view.setPresenter(this)
    }

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    fun getStoreName(): String {
        val corp = corporationManager.corporation

        return corp.corpName
    }

    fun getStaffName(): String {
        val staff = SessionManager.getInstance().staff
        return staff.name
    }

    fun loadQrCode() {
        view.showLoading(true)
        corporationManager.getStoreWxaImage(object : FetchCallback<ByteArray> {
            override fun onSuccess(response: ByteArray) {
                view.showLoading(false)
                var bitmap: Bitmap? = null
                try {
                    // decodeByteArray returns null for bytes it cannot decode, and that null
                    // reaches showQrCode, which shows the failure toast.
                    bitmap = BitmapFactory.decodeByteArray(response, 0, response.size)
                } catch (e: Exception) {
                }
                view.showQrCode(bitmap)
            }

            // On error showQrCode is never called, so the view's saving stays refused.
            override fun onError(status: Status?, header: RequestHeader?, bs: ByteArray?) {
                ErrorMessageHandler.showError(status, header, R.string.save_code_fail)
                view.showLoading(false)
            }

        })
    }

    fun shareToWeChat(bitmap: Bitmap) {
        val wxApi = WeChatShare.getInstance(context)
        if (!wxApi.isAppInstalled) {
            // The string resource id is passed as an int, and the activity shows it as a toast.
            view.onIndexSelected(R.string.msg_wx_not_install)
            return
        }
        val corp = DataManager.getInstance().corporationManager.corporation as Corporation

        WeChatShare.getInstance(context).shareMiniProgram(0, corp.corpName, corp.setting.storeNotice, bitmap)
    }
}
