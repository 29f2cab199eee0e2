/*
 * Maps the tick count of a one-second interval to the seconds left in a 60-second countdown; tick
 * 0 gives 60 and tick 59 gives 1.
 */
package xyz.renranex.biz.employeeInfo.verification

import rx.functions.Func1

internal object CountdownMapper : Func1<Long, Long> {

    fun remainingSeconds(elapsedSeconds: Long): Long {
        return 60 - elapsedSeconds
    }

    override fun call(elapsedSeconds: Long): Long {
        return remainingSeconds(elapsedSeconds)
    }
}
