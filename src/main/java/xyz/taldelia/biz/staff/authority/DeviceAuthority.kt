/*
 * Exposes two device-module permissions stored as bits 8192 and 4096 of authority4, with the label
 * at position i matching the index taken by hasPermission and setPermission.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

// 终端模块相关权限
class DeviceAuthority(
    context: Context,
    authority: Authority
) : AuthorityStrategy(context, authority, false) {

    override fun getLabels(): List<String> {
        return listOf(
            context.getString(R.string.view_device_bind_record),
            context.getString(R.string.view_device)
        )
    }

    override fun hasPermission(index: Int): Boolean {
        return when (index) {
            // Index 0 uses the higher mask 8192 and index 1 the lower 4096, so label order, not
            // bit order, decides which switch is which.
            0 -> authority.authority4 and 8192L != 0L
            1 -> authority.authority4 and 4096L != 0L
            else -> false
        }
    }

    override fun setPermission(index: Int, b: Boolean) {
        authority = when (index) {
            // Clearing ANDs with the inverted mask, so other authority4 bits are kept; for 12288,
            // clearing index 1 leaves 8192.
            0 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 8192L) else (authority.authority4 and 8192L.inv())
            ).build()
            1 -> authority.toBuilder().setAuthority4(
                if (b) (authority.authority4 or 4096L) else (authority.authority4 and 4096L.inv())
            ).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
