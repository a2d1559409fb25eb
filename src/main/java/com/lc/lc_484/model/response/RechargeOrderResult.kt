/*
 * Holds fifteen string values as an immutable data class that Android can pass between components
 * through a Parcel. writeToParcel flattens the fields in declaration order, and the CREATOR
 * companion reads them back in that same order. A Parcel stores no field names, only the sequence,
 * so the two lists must change together.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class RechargeOrderResult(val appId: String?, val channel: String,
                               val id: String, val nonceStr: String?,
                               val orderNo: String, val orderStr: String,
                               val packageName: String?,
                               val packageValue: String?, val partnerId: String?,
                               val payUrl: String?, val prepayId: String?,
                               val productId: String?, val purchaseToken: String?,
                               val sign: String?, val timeStamp: String?): Parcelable {

    /**
     * Returns 0 because no field is a file descriptor, so no special-content flag applies.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only channel, id, orderNo and orderStr are non-null, so a null can be written only for the
     * other eleven fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(appId)
            writeString(channel)
            writeString(id)
            writeString(nonceStr)
            writeString(orderNo)
            writeString(orderStr)
            writeString(packageName)
            writeString(packageValue)
            writeString(partnerId)
            writeString(payUrl)
            writeString(prepayId)
            writeString(productId)
            writeString(purchaseToken)
            writeString(sign)
            writeString(timeStamp)
        }
    }

    /**
     * A companion named CREATOR becomes the static CREATOR field that Android looks up to rebuild
     * instances.
     */
    companion object CREATOR: Parcelable.Creator<RechargeOrderResult> {
        override fun createFromParcel(parcel: Parcel): RechargeOrderResult {
            // Kotlin evaluates constructor arguments left to right, so each readString takes the
            // next value. The !! calls sit on exactly the four non-null positions and throw if the
            // Parcel holds null there.
            return RechargeOrderResult(parcel.run {
                readString()
            }, parcel.run {
                readString()!!
            }, parcel.run {
                readString()!!
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()!!
            }, parcel.run {
                readString()!!
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            }, parcel.run {
                readString()
            })
        }

        override fun newArray(size: Int): Array<RechargeOrderResult?> {
            return arrayOfNulls(size)
        }

    }
}
