/*
 * Keys a Statistic by its logId, so the presenter's groupBy can split the fetched entries by log
 * id.
 */
package xyz.taldelia.biz.statistic.purchase

import kp.statistic.Statistic
import rx.functions.Func1

internal object LogIdKeyFunc: Func1<Statistic, Int> {
    public override fun call(t: Statistic): Int {
        return getLogId(t)
    }

    public fun getLogId(statistic: Statistic): Int {
        return statistic.logId
    }
}
