/*
 * Maps five corporation-module permission switches onto single bits of the authority4 field of an
 * Authority. The label at position i in getLabels pairs with case i in hasPermission and
 * setPermission. A read tests one bit. A write builds a new Authority with that bit set or cleared
 * and reassigns the inherited authority, so later reads see the change.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 往来单位模块相关权限
class CorporationAuthority(
    context: Context,
    authority: Authority
) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
            context.getString(R.string.view_corporation),
            context.getString(R.string.edit_corporation),
            context.getString(R.string.cancel_corporation),
            context.getString(R.string.normal),
            context.getString(R.string.add_port)
        )
    }

    override fun hasPermission(index: Int): Boolean {
        return when (index) {
            // Infix and binds tighter than !=, so this reads (authority4 and 1) != 0; for
            // authority4 = 5, index 0 is true and index 1 (mask 2) is false.
            0 -> authority.authority4 and 1L != 0L
            1 -> authority.authority4 and 2L != 0L
            // Index 2 tests 32 and index 3 tests 4, so list order does not follow bit order; keep
            // the labels and both when blocks aligned when reordering.
            2 -> authority.authority4 and 32L != 0L
            3 -> authority.authority4 and 4L != 0L
            4 -> authority.authority4 and 16L != 0L
            else -> false
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        // Setting ORs the mask in and clearing ANDs with its inverse; with authority4 = 5,
        // setPermission(1, true) gives 7 and setPermission(0, false) gives 4.
        authority = when (index) {
            0 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 1L) else (authority.authority4 and 1L.inv())
            ).build()
            1 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 2L) else (authority.authority4 and 2L.inv())
            ).build()
            2 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 32L) else (authority.authority4 and 32L.inv())
            ).build()
            3 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 4L) else (authority.authority4 and 4L.inv())
            ).build()
            4 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 16L) else (authority.authority4 and 16L.inv())
            ).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
