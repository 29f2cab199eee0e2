package xyz.taldelia.biz.statistic.revenue

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.math.BigDecimal

/**
 * 营收
 */
@Parcelize
data class Revenue(var cTime: Int = 0, var sales: BigDecimal = BigDecimal.ZERO, var profit: BigDecimal = BigDecimal.ZERO, var salesVolume: BigDecimal = BigDecimal.ZERO, var count: BigDecimal = BigDecimal.ZERO) : Parcelable
