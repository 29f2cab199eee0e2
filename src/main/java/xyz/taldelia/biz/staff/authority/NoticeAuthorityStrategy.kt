/*
 * Notice-management strategy with two rows, view and add, each backed by one bit of authority4. It
 * passes isEnabled false, so StaffAuthorityAdapter shows no top switch and lists both labels as
 * plain checkable rows.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

/**
 * 通知管理
 */
class NoticeAuthorityStrategy(context: Context, authority: Authority) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
                context.getString(R.string.view_notice),
                context.getString(R.string.add_notice))
    }

    /**
     * Row 0 tests bit 2048 of authority4 and row 1 tests bit 1024. Any other index reads as not
     * granted.
     */
    override fun hasPermission(subModuleId: Int): Boolean =
            when (subModuleId) {
                0 -> authority.authority4 and 2048L != 0L
                1 -> authority.authority4 and 1024L != 0L
                else -> false
            }

    override fun setPermission(subModuleId: Int, checked: Boolean) {
        // Authority is rebuilt rather than changed in place: checking ORs the bit in, and
        // unchecking ANDs with its inverse, so 3072 unchecked on row 0 gives 1024. An unknown
        // index replaces the whole value with what newAuthority() returns.
        authority = when (subModuleId) {
            0 -> {
                val data = if (checked) {
                    authority.authority4 or 2048L
                } else {
                    authority.authority4 and 2048L.inv()
                }
                authority.toBuilder().setAuthority4(data).build()
            }
            1 -> {
                val data = if (checked) {
                    authority.authority4 or 1024L
                } else {
                    authority.authority4 and 1024L.inv()
                }
                authority.toBuilder().setAuthority4(data).build()
            }
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
