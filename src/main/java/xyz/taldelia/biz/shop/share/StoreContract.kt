package xyz.taldelia.biz.shop.share

import android.graphics.Bitmap
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

interface StoreContract {
    /**
     * The view receives its presenter through setPresenter, not through a constructor.
     */
    interface StoreView : ValueListener<Presenter> {
        fun showLoading(show: Boolean)
        fun showQrCode(bitmap: Bitmap?)
    }

    interface Presenter : OnActionListener

}
