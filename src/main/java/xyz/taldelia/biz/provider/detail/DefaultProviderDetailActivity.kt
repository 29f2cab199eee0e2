/*
 * Shows a provider's debt or balance and offers buttons that open the payment and bills screens.
 * onCreate binds the layout to this activity, creates the presenter, then asks it for the provider
 * and the debt using the providerId extra. The presenter answers through showDebt. The debtLabel,
 * debtAmount and debtColor fields are read by the layout, and provider is read by both click
 * handlers.
 */
package xyz.taldelia.biz.provider.detail

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.os.Bundle
import android.view.View
import kp.corporation.Provider
import kp.finance.Debt
import xyz.renranex.utils.NumberUtils
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityDefaultProviderDetailBinding
import xyz.taldelia.biz.customer.finance.FinanceActivity
import xyz.taldelia.biz.provider.payment.PaymentActivity
import xyz.taldelia.framework.base.BaseActivity

class DefaultProviderDetailActivity : BaseActivity(), ProviderDetailContract.ProviderView {

    /**
     * Assigned only in setPresenter, and reading it earlier throws, so the presenter built in
     * onCreate must call setPresenter before getProvider runs.
     */
    lateinit var mPresenter: ProviderDetailContract.ProviderPresenter

    lateinit var provider: Provider

    /**
     * These three fields are observable, so setting any of them refreshes the bound layout with no
     * further calls.
     */
    val debtLabel = ObservableField(R.string.mine_debt1)
    val debtAmount = ObservableField("0")
    val debtColor = ObservableField(R.color.red)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityDefaultProviderDetailBinding>(this, R.layout.activity_default_provider_detail)
        binding.setActivity(this)
        binding.simpleTextActionBar.setTitle(getString(R.string.provider_detial))
        ProviderDetailPresenter(this)
        // A missing extra gives -1, which is passed to the presenter unchanged.
        val providerId = intent.getLongExtra("providerId", -1L)
        provider = mPresenter.getProvider(providerId)
        mPresenter.loadDebt(providerId)
        mPresenter.onConfirm()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is notified only after the superclass has finished tearing down.
        mPresenter.onCancel()
    }

    override fun getContext(): Context {
        return this
    }

    override fun setPresenter(presenter: ProviderDetailContract.ProviderPresenter) {
        this.mPresenter = presenter
    }

    override fun onIndexSelected(index: Int) {
        showToastRes(index)
    }

    /**
     * A null debt shows as zero owed, in red. For example, an amount of -12.5 shows the balance
     * label with 12.5 in green, while 12.5 shows the debt label with 12.5 in red.
     */
    override fun showDebt(debt: Debt?) {
        if (debt != null) {
            val debtAmount = debt.amount
            // A negative debt is shown as a balance
            if (debtAmount >= 0) {
                this.debtAmount.set(NumberUtils.format(debtAmount, pricePrecision, true))
                debtLabel.set(R.string.mine_debt1)
                this.debtColor.set(resources.getColor(R.color.red))
            } else {
                debtLabel.set(R.string.mine_balance1)
                this.debtAmount.set(NumberUtils.format(-debtAmount, pricePrecision, true))
                this.debtColor.set(resources.getColor(R.color.green))
            }
        } else {
            debtLabel.set(R.string.mine_debt1)
            debtAmount.set(NumberUtils.format(0.0, pricePrecision, true))
            this.debtColor.set(resources.getColor(R.color.red))
        }

    }

    /**
     * Click handler; it reads provider, so it only works after onCreate has set that field.
     */
    fun payment(v: View) {
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("providerName", getString(R.string.default_provider))
        intent.putExtra("providerId", provider.providerId)
        startActivity(intent)
    }

    /**
     * Sends the provider's id, corporation and creation time to the finance screen, along with a
     * fixed financeFrom value.
     */
    fun bills(v: View) {
        val intent = Intent(this, FinanceActivity::class.java)
        intent.putExtra("financeName", getString(R.string.default_provider))
        intent.putExtra("financedD", provider.providerId)
        intent.putExtra("financeFrom", 16)
        intent.putExtra("financeCorporation", provider.corporation)
        intent.putExtra("createTime", provider.createTime)
        startActivity(intent)
    }


    override fun showRecentStorage(message: String?) {

    }
}
