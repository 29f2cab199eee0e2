/*
 * Maps three inventory permissions onto bits 1, 2 and 8 of authority2, with the label at position
 * i matching the index used by hasPermission and setPermission.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 存货模块相关权限
class ProductAuthority(
    context: Context,
    authority: Authority
) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
            context.getString(R.string.authority_product_edit),
            context.getString(R.string.autority_product_cost_edit),
            context.getString(R.string.authorityz_edit_in_reserve)
        )
    }

    override fun hasPermission(index: Int): Boolean {
        return when (index) {
            // Mask 4 is not used here: index 2 tests 8, so for authority2 = 11 all three indexes
            // are true, and for 4 none are.
            0 -> authority.authority2 and 1L != 0L
            1 -> authority.authority2 and 2L != 0L
            2 -> authority.authority2 and 8L != 0L
            else -> false
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        authority = when (index) {
            // Each case changes only its own mask; clearing index 1 on authority2 = 11 gives 9 and
            // leaves the other two bits set.
            0 -> authority.toBuilder().setAuthority2(
                if (b) (authority.authority2 or 1L) else (authority.authority2 and 1L.inv())
            ).build()
            1 -> authority.toBuilder().setAuthority2(
                if (b) (authority.authority2 or 2L) else (authority.authority2 and 2L.inv())
            ).build()
            2 -> authority.toBuilder().setAuthority2(
                if (b) (authority.authority2 or 8L) else (authority.authority2 and 8L.inv())
            ).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
