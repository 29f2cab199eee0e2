/*
 * Screen for picking the default price type, trade (0) or retail (1), which returns the pick to
 * the caller under the "PriceType" extra. onCreate seeds priceType from the incoming extra, labels
 * the options from the corporation setting, and shows retail only when the setting enables it.
 * Each check change updates priceType. Only after a 500 ms delay does a change also set RESULT_OK
 * and finish.
 */
package xyz.taldelia.biz.customer.add

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import xyz.renranex.manager.DataManager
import xyz.taldelia.R
import xyz.taldelia.binding.ActivitySelectDefaultPriceBinding
import xyz.taldelia.framework.base.BaseActivity

class SelectDefaultPriceActivity : BaseActivity() {

    /**
     * 0 means trade and 1 means retail, as set by the listener.
     */
    var priceType: ObservableField<Long> = ObservableField(0L)
    var isFinishOnSelect = false

    /**
     * Public so the layout can bind it through setActivity. An unknown id leaves priceType
     * unchanged but can still finish the screen.
     */
    val onCheckedChangeListener = RadioGroup.OnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
        when (checkedId) {
            R.id.rb_trade -> {
                priceType.set(0L)
            }
            R.id.rb_retail -> {
                priceType.set(1L)
            }
        }

        // 打开一段时间以后，选中即返回结果并结束
        if (isFinishOnSelect) {
            // Read back by the caller under the same key that onCreate reads.
            val i = Intent().apply { putExtra("PriceType", priceType.get()) }
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivitySelectDefaultPriceBinding>(this, R.layout.activity_select_default_price)
        binding.setActivity(this)
        // A missing extra defaults to 0 (trade).
        priceType.set(intent.getLongExtra("PriceType", 0L))

        binding.simpleActionBar.setTitle(getString(R.string.default_price))

        // 500毫秒后才允许选中即结束
        binding.simpleActionBar.postDelayed({
            isFinishOnSelect = true
        }, 500)
        if (isRetailPriceEnabled()) {
            binding.radioButtonSecond.visibility = View.VISIBLE
            binding.radioButtonSecond.text = getRetailPriceName()
        } else {
            binding.radioButtonSecond.visibility = View.GONE
        }
        binding.radioButtonFirst.text = getTradePriceName()
    }

    private fun isRetailPriceEnabled(): Boolean {
        val dm = DataManager.getInstance()
        val corporation = dm.corporationManager.corporation
        val setting = corporation.setting
        // Retail is enabled when bit value 2 of productFlag is set. For example, flag 3 gives 3
        // and 2 = 2, so enabled; flag 1 gives 0, so hidden.
        return (setting.productFlag.toInt() and 2) != 0
    }

    /**
     * Reads the current setting from the DataManager singleton on every call, as getTradePriceName
     * does.
     */
    private fun getRetailPriceName(): String {
        val dm = DataManager.getInstance()
        val corporation = dm.corporationManager.corporation
        val setting = corporation.setting
        return setting.productRetailPriceName
    }

    private fun getTradePriceName(): String {
        val dm = DataManager.getInstance()
        val corporation = dm.corporationManager.corporation
        val setting = corporation.setting
        return setting.productTradePriceName
    }
}
