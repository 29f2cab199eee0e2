/*
 * Holds one revenue record, an Int time value and four BigDecimal amounts, and lets Android carry
 * it through a Parcel; writeToParcel and CREATOR work as a pair and must agree field for field.
 */
package xyz.taldelia.biz.statistic.revenue

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 * 营收
 */
data class Revenue(var cTime: Int = 0, var sales: BigDecimal = BigDecimal.ZERO, var profit: BigDecimal = BigDecimal.ZERO, var salesVolume: BigDecimal = BigDecimal.ZERO, var count: BigDecimal = BigDecimal.ZERO) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in constructor order, and createFromParcel reads them back in exactly
        // this order, so adding or moving a field here needs the same change there.
        parcel.writeInt(cTime)
        parcel.writeSerializable(sales)
        parcel.writeSerializable(profit)
        parcel.writeSerializable(salesVolume)
        parcel.writeSerializable(count)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Revenue> {
            override fun createFromParcel(parcel: Parcel): Revenue = Revenue(
                    parcel.readInt(),
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal,
                    parcel.readSerializable() as BigDecimal)

            override fun newArray(size: Int): Array<Revenue?> = arrayOfNulls(size)
        }
    }
}
