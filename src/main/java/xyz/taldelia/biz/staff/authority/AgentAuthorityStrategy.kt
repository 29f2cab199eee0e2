/*
 * Maps three agent permission switches, in the order of getLabels, onto bits 6, 7 and 8 of
 * authority4 (values 64, 128 and 256). hasPermission reads the bit for a list position, and
 * setPermission rebuilds the Authority through toBuilder with that bit set or cleared, replacing
 * the held authority.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.renranex.manager.DataManager
import xyz.taldelia.R

internal class AgentAuthorityStrategy(context: Context, authority: Authority) : AuthorityStrategy(context, authority, false) {


    override fun getLabels(): List<String> =
            listOf(context.getString(R.string.view_agent),
                context.getString(R.string.add_agent),
                context.getString(R.string.edit_agent))

    override fun hasPermission(position: Int): Boolean {
        return when (position) {
            0 -> authority.authority4 and 0b1000000 != 0L
            1 -> authority.authority4 and 0b10000000 != 0L
            2 -> authority.authority4 and 0b100000000 != 0L
            else -> false
        }
    }

    override fun setPermission(position: Int, newPermission: Boolean) {
        authority = when (position) {
            // Setting uses OR and clearing uses AND with the inverted mask, so the other bits stay
            // as they were; for example, authority4 = 320 cleared at position 0 gives 256.
            0 -> authority.toBuilder().setAuthority4(if (newPermission) authority.authority4 or 0b1000000 else authority.authority4 and 0b1000000L.inv()).build()
            1 -> authority.toBuilder().setAuthority4(if (newPermission) authority.authority4 or 0b10000000 else authority.authority4 and 0b10000000L.inv()).build()
            2 -> authority.toBuilder().setAuthority4(if (newPermission) authority.authority4 or 0b100000000 else authority.authority4 and 0b100000000L.inv()).build()
            else -> DataManager.getInstance().corporationManager.newAuthority()
        }
    }
}
