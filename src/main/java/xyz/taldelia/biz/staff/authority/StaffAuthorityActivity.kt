/*
 * Edits one permission group of an Authority that arrives in the launching Intent under
 * "AUTHORITY". The "title" extra chooses the AuthorityStrategy by comparing it with localized
 * module names, and the strategy is passed to StaffAuthorityAdapter for display. On back, the
 * strategy's current Authority is returned as the result. With no usable authority extra, no
 * strategy is built and back behaves as usual.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import java.io.Serializable
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityRecyclerViewBinding
import xyz.taldelia.framework.base.BaseActivity

class StaffAuthorityActivity : BaseActivity() {
    lateinit var binding: ActivityRecyclerViewBinding
    lateinit var strategy: AuthorityStrategy
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recycler_view)
        val title = intent.getStringExtra("title")
        // The safe cast yields null when the extra is missing or is not an Authority, and then no
        // list is set up.
        val authority = intent.getSerializableExtra("AUTHORITY") as? Authority
        binding.simpleTextActionBar.setTitle(title)
        if (authority != null) {
            // Matching is done on the displayed title string, so the caller must pass the exact
            // localized module name; an unmatched title falls back to OrderAuthority.
            strategy = when {
                title == getString(R.string.billing_module) -> {
                    when {
                        // When bit 0 of the corporation setting's orderFlag is set, OrderAuthority
                        // is built with an extra false argument; otherwise its default is used.
                        DataManager.getInstance().corporationManager.corporation.setting.let { it.orderFlag and 1L != 0L } ->
                            OrderAuthority(this@StaffAuthorityActivity, authority, false)
                        else ->
                            OrderAuthority(this@StaffAuthorityActivity, authority)
                    }
                }
                title == getString(R.string.stock_module) -> {
                    StockAuthorityStrategy(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.authority_other) -> {
                    ProductAuthority(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.enterprise_manage) -> {
                    CorporationAuthority(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.agent_manage) -> {
                    AgentAuthorityStrategy(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.versions_manage) -> {
                    ReleaseAuthorityStrategy(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.system_message) -> {
                    NoticeAuthorityStrategy(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.device_manage) -> {
                    DeviceAuthority(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.feedback) -> {
                    IssueAuthority(this@StaffAuthorityActivity, authority)
                }
                title == getString(R.string.operating_reports) -> {
                    StatisticAuthority(this@StaffAuthorityActivity, authority)
                }
                else -> {
                    OrderAuthority(this@StaffAuthorityActivity, authority)
                }
            }
            // The adapter gets the same strategy object whose authority onBackPressed returns.
            binding.setAdapter(StaffAuthorityAdapter(strategy))
        }
    }

    override fun onBackPressed() {
        // strategy is lateinit and is assigned only when an authority arrived; reading it
        // unassigned would throw, so this guard falls back to normal back handling.
        if (!::strategy.isInitialized) {
            super.onBackPressed()
            return
        }
        val intent = Intent()
        // When a strategy exists, back returns RESULT_OK with the strategy's current Authority under "AUTHORITY",
        // whether or not anything was changed.
        intent.putExtra("AUTHORITY", strategy.authority as Serializable?)
        setResult(RESULT_OK, intent)
        // finish runs after setResult so the caller gets RESULT_OK with the extra.
        finish()
    }

}
