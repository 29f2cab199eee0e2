/*
 * Maps three statistics permissions onto bits 65536, 131072 and 262144 of authority4 (1 shl 16 to
 * 1 shl 18), with the label at position i tied to the same index in hasPermission and
 * setPermission.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 统计相关权限
class StatisticAuthority(
    context: Context,
    authority: Authority
) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
            context.getString(R.string.summary_statistic),
            context.getString(R.string.agent_statistic),
            context.getString(R.string.corporation_statistic)
        )
    }

    override fun hasPermission(index: Int): Boolean {
        return when (index) {
            // The corporation, device and issue classes also use authority4; these masks do not
            // overlap theirs, and any new mask must stay distinct from all of them.
            0 -> authority.authority4 and 65536L != 0L
            1 -> authority.authority4 and 131072L != 0L
            2 -> authority.authority4 and 262144L != 0L
            else -> false
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        // Setting index 2 on authority4 = 65536 gives 327680, and clearing index 0 afterward
        // leaves 262144.
        authority = when (index) {
            0 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 65536L) else (authority.authority4 and 65536L.inv())
            ).build()
            1 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 131072L) else (authority.authority4 and 131072L.inv())
            ).build()
            2 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 262144L) else (authority.authority4 and 262144L.inv())
            ).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
