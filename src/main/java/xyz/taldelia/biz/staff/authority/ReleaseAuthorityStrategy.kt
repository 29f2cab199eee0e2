/*
 * Release-management strategy with two rows, view and add, each backed by one bit of authority4.
 * It passes isEnabled false, so StaffAuthorityAdapter shows both labels as plain checkable rows
 * with no module switch.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

/**
 * 发布管理
 */
class ReleaseAuthorityStrategy(context: Context, authority: Authority) :
        AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
                context.getString(R.string.view_release),
                context.getString(R.string.add_release))
    }

    /**
     * Row 0 tests bit 512 of authority4 and row 1 tests bit 8. Other indices read as not granted.
     */
    override fun hasPermission(subModuleId: Int): Boolean =
            when (subModuleId) {
                0 -> authority.authority4 and 512L != 0L
                1 -> authority.authority4 and 8L != 0L
                else -> false
            }

    override fun setPermission(subModuleId: Int, checked: Boolean) {
        // Each case rebuilds Authority with only its own bit changed, so 520 unchecked on row 1
        // gives 512. Any other index swaps in the result of newAuthority().
        authority = when (subModuleId) {
            0 -> {
                val data = if (checked) {
                    authority.authority4 or 512L
                } else {
                    authority.authority4 and 512L.inv()
                }
                authority.toBuilder().setAuthority4(data).build()
            }
            1 -> {
                val data = if (checked) {
                    authority.authority4 or 8L
                } else {
                    authority.authority4 and 8L.inv()
                }
                authority.toBuilder().setAuthority4(data).build()
            }
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
