/*
 * Exposes view and edit permissions for issues as bits 16384 and 32768 of authority4, read and
 * toggled by the same index that orders the two labels.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 问题相关权限
class IssueAuthority(
    context: Context,
    authority: Authority
) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
            context.getString(R.string.view_issue),
            context.getString(R.string.edit_issue)
        )
    }

    override fun hasPermission(index: Int): Boolean {
        return when (index) {
            // Only the masked bit decides the result; an authority4 of 49152 holds both bits, so
            // both indexes return true.
            0 -> authority.authority4 and 16384L != 0L
            1 -> authority.authority4 and 32768L != 0L
            else -> false
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        authority = when (index) {
            // Each write builds a new Authority from the current one and reassigns it; index 0
            // with b = true on 32768 gives 49152.
            0 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 16384L) else (authority.authority4 and 16384L.inv())
            ).build()
            1 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 32768L) else (authority.authority4 and 32768L.inv())
            ).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
