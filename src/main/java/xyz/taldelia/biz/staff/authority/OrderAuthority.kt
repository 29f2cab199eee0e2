/*
 * Describes sales-module permissions spread over two fields: two bits of authority1 and up to five
 * of authority3. The extended flag, fixed at construction, decides whether a seventh shipments
 * entry exists. When it is false, getLabels returns six labels and index 6 is not matched, so the
 * lists and when blocks must change together. Label position i pairs with case i in hasPermission
 * and setPermission, and writes rebuild the Authority and reassign it. Unlike the other strategies
 * here, the superclass is called with no third argument.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 销售模块相关权限
// extended 为 false 时不含出货权限
class OrderAuthority(
    context: Context,
    authority: Authority,
    private val extended: Boolean = true
) :
    AuthorityStrategy(context, authority) {

    override fun getLabels(): List<String> {
        // Both lists share the first six entries in the same order; only the extended list adds
        // shipments at index 6, matching the mask 8 case below.
        return if (extended) {
            listOf(
                context.getString(R.string.billing_module),
                context.getString(R.string.authority_view_order),
                context.getString(R.string.authority_view_customer),
                context.getString(R.string.authority_edit_order),
                context.getString(R.string.authority_edit_order_price),
                context.getString(R.string.receiver),
                context.getString(R.string.shipments)
            )
        } else {
            listOf(
                context.getString(R.string.billing_module),
                context.getString(R.string.authority_view_order),
                context.getString(R.string.authority_view_customer),
                context.getString(R.string.authority_edit_order),
                context.getString(R.string.authority_edit_order_price),
                context.getString(R.string.receiver)
            )
        }
    }

    override fun hasPermission(index: Int): Boolean {
        // Cases 0 to 5 match in both branches; a non-extended instance asked for index 6 falls to
        // else and reports false even when bit 8 of authority3 is set.
        return if (extended) {
            when(index) {
                // Indexes 0 and 2 test authority1 while the rest test authority3, so the field is
                // chosen per case, not per class.
                0 -> authority.authority1 and 128L != 0L
                1 -> authority.authority3 and 1L != 0L
                2 -> authority.authority1 and 32L != 0L
                3 -> authority.authority3 and 2L != 0L
                4 -> authority.authority3 and 4L != 0L
                // 16777216 is 1 shl 24; for authority3 = 16777219, indexes 1, 3 and 5 are true and
                // index 4 is false.
                5 -> authority.authority3 and 16777216L != 0L
                6 -> authority.authority3 and 8L != 0L
                else -> false
            }
        } else {
            when(index) {
                0 -> authority.authority1 and 128L != 0L
                1 -> authority.authority3 and 1L != 0L
                2 -> authority.authority1 and 32L != 0L
                3 -> authority.authority3 and 2L != 0L
                4 -> authority.authority3 and 4L != 0L
                5 -> authority.authority3 and 16777216L != 0L
                else -> false
            }
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        // Both branches write the same field and mask for cases 0 to 5, so a change to one row
        // must be made in both blocks.
        if (extended) {
            authority = when (index) {
                // Indexes 0 and 2 call setAuthority1 and the others call setAuthority3; each
                // setter must match the field its hasPermission case reads.
                0 -> authority.toBuilder().setAuthority1(
                    if (b) (authority.authority1 or 128L) else (authority.authority1 and 128L.inv())
                ).build()
                1 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 1L) else (authority.authority3 and 1L.inv())
                ).build()
                2 -> authority.toBuilder().setAuthority1(
                    if (b) (authority.authority1 or 32L) else (authority.authority1 and 32L.inv())
                ).build()
                3 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 2L) else (authority.authority3 and 2L.inv())
                ).build()
                4 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 4L) else (authority.authority3 and 4L.inv())
                ).build()
                5 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 16777216L) else (authority.authority3 and 16777216L.inv())
                ).build()
                // Setting index 6 with b = true on authority3 = 1 gives 9; this case exists only
                // when extended is true.
                6 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 8L) else (authority.authority3 and 8L.inv())
                ).build()
                else -> DataManager.getInstance().corporationManager.newAuthority()
            }
        } else {
            authority = when (index) {
                0 -> authority.toBuilder().setAuthority1(
                    if (b) (authority.authority1 or 128L) else (authority.authority1 and 128L.inv())
                ).build()
                1 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 1L) else (authority.authority3 and 1L.inv())
                ).build()
                2 -> authority.toBuilder().setAuthority1(
                    if (b) (authority.authority1 or 32L) else (authority.authority1 and 32L.inv())
                ).build()
                3 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 2L) else (authority.authority3 and 2L.inv())
                ).build()
                4 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 4L) else (authority.authority3 and 4L.inv())
                ).build()
                5 -> authority.toBuilder().setAuthority3(
                    if (b) (authority.authority3 or 16777216L) else (authority.authority3 and 16777216L.inv())
                ).build()
                else -> DataManager.getInstance().corporationManager.newAuthority()
            }
        }
    }
}
