/*
 * Stock-module strategy with a module switch and three child rows, whose bits are split between
 * authority1 and authority3. With the default isEnabled of true, label 0 becomes the adapter's
 * switch row, and the other three rows show only while bit 256 of authority1 is set.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

class StockAuthorityStrategy(context: Context, authority: Authority) : AuthorityStrategy(context, authority) {

    override fun getLabels(): List<String> {
        return listOf(context.getString(R.string.stock_module),
                context.getString(R.string.authority_view_stock_order),
                context.getString(R.string.authority_view_provider),
                context.getString(R.string.payment))
    }

    /**
     * Rows 0 and 2 test authority1 bits 256 and 64. Rows 1 and 3 test authority3 bits 32768 and
     * 33554432.
     */
    override fun hasPermission(subModuleId: Int): Boolean =
            when (subModuleId) {
                0 -> authority.authority1 and 256L != 0L
                1 -> authority.authority3 and 32768L != 0L
                2 -> authority.authority1 and 64L != 0L
                3 -> authority.authority3 and 33554432L != 0L
                else -> false
            }

    /**
     * Each case rebuilds Authority, changing only the word that holds its bit. Clearing row 0
     * leaves the child bits set, so they are still checked when the switch comes back on. For
     * example, authority1 of 320 with row 2 unchecked gives 256.
     */
    override fun setPermission(subModuleId: Int, checked: Boolean) {
        authority = when (subModuleId) {
            0 -> {
                val data = if (checked) {
                    authority.authority1 or 256L
                } else {
                    authority.authority1 and 256L.inv()
                }
                authority.toBuilder().setAuthority1(data).build()
            }
            1 -> {
                val data = if (checked) {
                    authority.authority3 or 32768L
                } else {
                    authority.authority3 and 32768L.inv()
                }
                authority.toBuilder().setAuthority3(data).build()
            }
            2 -> {
                val data = if (checked) {
                    authority.authority1 or 64L
                } else {
                    authority.authority1 and 64L.inv()
                }
                authority.toBuilder().setAuthority1(data).build()
            }
            3 -> {
                val data = if (checked) {
                    authority.authority3 or 33554432L
                } else {
                    authority.authority3 and 33554432L.inv()
                }
                authority.toBuilder().setAuthority3(data).build()
            }
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
