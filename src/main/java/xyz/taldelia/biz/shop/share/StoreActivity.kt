/*
 * Shows the store's QR code with the store and staff names, and lets the user save a drawn copy of
 * the code card to the device or share a screenshot to WeChat. On create it either opens login or
 * builds a StorePresenter, then asks that presenter to load the code and fills in the views. The
 * presenter reports back through showLoading and showQrCode. A non-null bitmap goes into both the
 * visible image and the viewStoreCode card, and it sets bitmapReady, which saveQrCode checks.
 * Sharing starts GetMiniAppScreenShotActivity with request code 0 and comes back through
 * onActivityResult to the presenter.
 */
package xyz.taldelia.biz.shop.share

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import xyz.renranex.activity.GetMiniAppScreenShotActivity
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.AppUtil
import xyz.renranex.utils.FeatureGate
import xyz.renranex.utils.ToastUtil
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityNewStoreBinding
import xyz.taldelia.biz.login.LoginActivity
import xyz.taldelia.framework.MyApplication
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.widget.LoadingDialog

class StoreActivity : BaseActivity(), StoreContract.StoreView {
    private var loadingDialog: Dialog? = null

    private lateinit var storePresenter: StorePresenter

    private lateinit var binding: ActivityNewStoreBinding

    companion object {
        private const val KEY_STORE_URL = "storeUrl"
        private const val KEY_TOKEN = "token"
        private const val KEY_BIG_TOKEN = "bigToken"
        private const val KEY_ACCOUNT_ID = "accountId"
        private const val KEY_ACCOUNT = "account"
        private const val QR_CODE_FILE_NAME: String = "kpQrCode.jpg"
    }

    /**
     * Time of the last accepted save click in milliseconds, used by the two-second gap check in
     * saveQrCode.
     */
    private var lastClickTime: Long = 0

    /**
     * Stays false until showQrCode receives a bitmap, so saving is refused while loading is still
     * running or after loading or decoding failed.
     */
    private var bitmapReady: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_store)
        if (MyApplication.appActive) {
            LoginActivity.start(this)
        } else {
            // The result is not kept, because the presenter's init calls setPresenter, which
            // sets storePresenter. That must happen before loadQrCode and initViews read the
            // lateinit field.
            StorePresenter(this, this)
            storePresenter.loadQrCode()
            initViews()
        }
    }

    override fun setPresenter(actual: StoreContract.Presenter?) {
        storePresenter = actual as StorePresenter
    }

    override fun onIndexSelected(index: Int) {
        ToastUtil.show(this, index)
    }

    override fun showLoading(show: Boolean) {
        // The dialog is built once, on first use, and after that it is only toggled, so repeated
        // calls reuse the same instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, getString(R.string.loading), false)
        }
        toggleDialog(loadingDialog, show)
    }

    override fun showQrCode(bitmap: Bitmap?) {
        if (bitmap != null) {
            bitmapReady = true
            binding.ivQrCode.setImageBitmap(bitmap)
            // The card copy gets the same bitmap because the saved image is drawn from this card,
            // not from ivQrCode.
            binding.viewStoreCode!!.ivCode.setImageBitmap(bitmap)
        } else {
            showToastRes(R.string.save_code_fail)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 matches the one started from llShareFriend; the image is read back from
        // the SD card path joined with GetMiniAppScreenShotActivity.screenshotName.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val bitmap = BitmapFactory.decodeFile(AppUtil.getSdCardPath() + "/" + GetMiniAppScreenShotActivity.screenshotName)
            storePresenter.shareToWeChat(bitmap)
        }
    }

    private fun initViews() {
        // On pad layouts, the margins are changed on the views' existing layout params objects.
        if (FeatureGate.isPadLayout()) {
            val params = binding.llRoot.layoutParams as LinearLayout.LayoutParams
            val storeNameParams = binding.storeName.layoutParams as LinearLayout.LayoutParams
            val padding = resources.getDimensionPixelSize(R.dimen.app_padding)
            params.setMargins(padding, padding, padding, padding)
            storeNameParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.p40), 0, 0)
        }
        binding.simpleTextActionBar.setLeftOrangeAndBack(resources.getString(R.string.cloud_shop))
        // The names are written to both the visible header and the card, so the saved image shows
        // them too.
        val staffName = storePresenter.getStaffName()
        val storeName = storePresenter.getStoreName()
        binding.tvStaffName.text = staffName
        binding.storeName.text = storeName
        binding.viewStoreCode!!.tvStaffName.text = staffName
        binding.viewStoreCode!!.storeName.text = storeName

        binding.llShareFriend.setOnClickListener {
            startActivityForResult(Intent(this, GetMiniAppScreenShotActivity::class.java), 0)
        }
        binding.llSaveLocal.setOnClickListener {
            saveQrCode()
        }
    }

    private fun saveQrCode() {
        if (bitmapReady!!) {
            var now = System.currentTimeMillis()
            // Clicks less than 2000 ms apart are dropped. With lastClickTime at 10000, a click at
            // 11500 gives 1500 and is ignored, while a click at 12000 is accepted and becomes the
            // new lastClickTime.
            if (now - lastClickTime >= 2000) {
                lastClickTime = now
                // Capture and save run through DataManager.runInBackground, and the toasts are posted back
                // with runOnUiThread.
                DataManager.getInstance().runInBackground {
                    try {
                        binding.viewStoreCode!!.codeContainer.isDrawingCacheEnabled = true
                        binding.viewStoreCode!!.codeContainer.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                        binding.viewStoreCode!!.codeContainer.setDrawingCacheBackgroundColor(ContextCompat.getColor(this, R.color.kpOrange))
                        val bitmap = drawViewToBitmap(binding.viewStoreCode!!.codeContainer)
                        AppUtil.saveImage(this, bitmap)
                        DataManager.getInstance().runOnUiThread {
                            showToastRes(R.string.save_code_succeed)
                        }
                    } catch (e: Exception) {
                        DataManager.getInstance().runOnUiThread {
                            showToastRes(R.string.save_code_fail1)
                        }
                    }

                }
            }
        } else {
            showToastRes(R.string.save_code_fail)
        }

    }

    private fun drawViewToBitmap(view: View): Bitmap {
        // Uses the last measured size. Bitmap.createBitmap throws IllegalArgumentException when
        // either side is zero, and the catch in saveQrCode turns that into the failure toast.
        val width = view.measuredWidth
        val height = view.measuredHeight

        //Create the bitmap of the exact size of your view
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap) //Bind canvas with bitmap

        // Filling with the orange colour first gives the image an opaque background behind any
        // transparent parts of the view.
        canvas.drawColor(ContextCompat.getColor(this, R.color.kpOrange))
        // Laying the view out at the origin makes it draw from the bitmap's top-left corner.
        view.layout(0, 0, width, height)
        //Now render the view content into the bitmap
        view.draw(canvas)

        return bitmap
    }

}
