/*
 * Turns the bit fields of an Authority into localized, comma-separated summaries, one per module.
 * Each describe method tests fixed bits in authority1 to authority4 and joins the labels of the
 * bits that are set. Labels appear in the order the bits are tested, which is not always bit
 * order. A group with no bits set gives an empty string. Several modules share authority4, each
 * using its own bits.
 */
package xyz.taldelia.biz.staff.authority

import android.content.Context
import kp.corporation.Authority
import xyz.taldelia.R

/**
 * authority wrapper
 */
data class AuthorityWrapper(
        var authority: Authority
) {

    /**
     * Order summary: bits 0, 1, 2, 3 and 24 of authority3, plus bit 5 (32) of authority1 for
     * viewing customers; for example, authority3 = 3 and authority1 = 0 list view order and edit
     * order.
     */
    fun describeOrderAuthorities(context: Context): String {
        val result = ArrayList<String>()
        val a3 = authority.authority3

        if ((a3 and 1L) != 0L) {
            result.add(context.getString(R.string.authority_view_order))
        }

        // The customer-view flag sits in authority1, not authority3, but is reported in the order
        // group.
        if ((authority.authority1 and 32L) != 0L) {
            result.add(context.getString(R.string.authority_view_customer))
        }
        if ((a3 and 2L) != 0L) {
            result.add(context.getString(R.string.authority_edit_order))
        }
        if ((a3 and 4L) != 0L) {
            result.add(context.getString(R.string.authority_edit_order_price))
        }
        // 16777216 is 1 shl 24.
        if ((a3 and 16777216L) != 0L) {
            result.add(context.getString(R.string.receiver))
        }
        if ((a3 and 8L) != 0L) {
            result.add(context.getString(R.string.shipments))
        }

        // joinToString uses its default ", " separator, so an empty list gives "".
        return result.joinToString()
    }

    /**
     * Stock summary: bit 15 (32768) and bit 25 (33554432) of authority3, plus bit 6 (64) of
     * authority1 for viewing providers.
     */
    fun describeStockAuthorities(context: Context): String {
        val result = ArrayList<String>()
        val a3 = authority.authority3
        if ((a3 and 32768L) != 0L) {
            result.add(context.getString(R.string.authority_view_stock_order))
        }

        if ((authority.authority1 and 64L) != 0L) {
            result.add(context.getString(R.string.authority_view_provider))
        }

        if ((a3 and 33554432L) != 0L) {
            result.add(context.getString(R.string.payment))
        }

        return result.joinToString()
    }

    /**
     * Product summary from authority2 bits 0, 1 and 3 (values 1, 2 and 8); bit 2 (value 4) is not
     * tested here.
     */
    fun describeProductAuthorities(context: Context): String {
        val result = ArrayList<String>()
        val a2 = authority.authority2
        if ((a2 and 1L) != 0L) {
            result.add(context.getString(R.string.authority_product_edit))
        }

        if ((a2 and 2L) != 0L) {
            result.add(context.getString(R.string.autority_product_cost_edit))
        }

        if ((a2 and 8L) != 0L) {
            result.add(context.getString(R.string.authorityz_edit_in_reserve))
        }
        return result.joinToString()
    }

    /**
     * Corporation summary from authority4 bits 0, 1, 5, 2 and 4, in that order; bit 3 is reported
     * by the release summary and bit 6 by the agent summary.
     */
    fun describeCorporationAuthorities(context: Context): String {
        val result = ArrayList<String>()
        val a4 = authority.authority4
        if ((a4 and 0b0000001) != 0L) {
            result.add(context.getString(R.string.view_corporation))
        }

        if ((a4 and 0b0000010) != 0L) {
            result.add(context.getString(R.string.edit_corporation))
        }

        if ((a4 and 0b0100000) != 0L) {
            result.add(context.getString(R.string.cancel_corporation))
        }

        if ((a4 and 0b0000100) != 0L) {
            result.add(context.getString(R.string.normal))
        }
        if ((a4 and 0b0010000) != 0L) {
            result.add(context.getString(R.string.add_port))
        }

        return result.joinToString()
    }

    /**
     * Tests the same bits 6 to 8 that AgentAuthorityStrategy toggles, so this summary shows its
     * changes.
     */
    fun describeAgentAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b01000000) != 0L) {
            list.add(context.getString(R.string.view_agent))
        }
        if ((authority.authority4 and 0b10000000) != 0L) {
            list.add(context.getString(R.string.add_agent))
        }
        if ((authority.authority4 and 0b100000000) != 0L) {
            list.add(context.getString(R.string.edit_agent))
        }
        return list.joinToString()
    }

    /**
     * View release is bit 9 (512); add release is bit 3 (8), between the corporation bits.
     */
    fun describeReleaseAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b1000000000) != 0L) {
            list.add(context.getString(R.string.view_release))
        }
        if ((authority.authority4 and 0b0001000) != 0L) {
            list.add(context.getString(R.string.add_release))
        }
        return list.joinToString()
    }

    /**
     * View notice is bit 11 (2048) and add notice is bit 10 (1024); authority4 = 3072 lists both.
     */
    fun describeNoticeAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b100000000000) != 0L) {
            list.add(context.getString(R.string.view_notice))
        }
        if ((authority.authority4 and 0b010000000000) != 0L) {
            list.add(context.getString(R.string.add_notice))
        }
        return list.joinToString()
    }

    /**
     * View bind records is bit 13 (8192); view device is bit 12 (4096).
     */
    fun describeDeviceAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b10000000000000) != 0L) {
            list.add(context.getString(R.string.view_device_bind_record))
        }
        if ((authority.authority4 and 0b001000000000000) != 0L) {
            list.add(context.getString(R.string.view_device))
        }
        return list.joinToString()
    }

    /**
     * View issue is bit 14 (16384); edit issue is bit 15 (32768).
     */
    fun describeIssueAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b100000000000000) != 0L) {
            list.add(context.getString(R.string.view_issue))
        }
        if ((authority.authority4 and 0b1000000000000000) != 0L) {
            list.add(context.getString(R.string.edit_issue))
        }
        return list.joinToString()
    }

    /**
     * Bits 16, 17 and 18 of authority4 (65536, 131072 and 262144), for summary, agent and
     * corporation statistics.
     */
    fun describeStatisticAuthorities(context: Context): String {
        val list = ArrayList<String>()
        if ((authority.authority4 and 0b10000000000000000) != 0L) {
            list.add(context.getString(R.string.summary_statistic))
        }
        if ((authority.authority4 and 0b100000000000000000) != 0L) {
            list.add(context.getString(R.string.agent_statistic))
        }
        if ((authority.authority4 and 0b1000000000000000000) != 0L) {
            list.add(context.getString(R.string.corporation_statistic))
        }
        return list.joinToString()
    }
}
