/*
 * Keys a Statistic by createTime integer-divided by 10000 (20240315 gives 2024) for RxJava
 * groupBy.
 */
package xyz.taldelia.biz.statistic.purchase

import kp.statistic.Statistic
import rx.functions.Func1

internal object CreateYearKeyFunc : Func1<Statistic, Int> {
    public override fun call(t: Statistic): Int {
        return getYear(t)
    }

    public fun getYear(statistic: Statistic): Int {
        return statistic.createTime / 10000
    }
}
