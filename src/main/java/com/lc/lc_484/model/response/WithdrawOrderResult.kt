/*
 * Holds one withdraw order record and lets Android copy it across components through a Parcel.
 * writeToParcel writes all 21 properties in declaration order. The Parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order, so the two lists must
 * always change together. The three Double properties carry an int marker so null survives the
 * round trip.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults apply only when Kotlin callers omit arguments; the Parcel constructor passes every
 * value, so a null read from the parcel stays null rather than becoming "" or 0.0.
 */
data class WithdrawOrderResult(
    val id: String? = "",
    val createBy: String? = null,
    val createTime: String? = "",
    val updateBy: String? = null,
    val updateTime: String? = null,
    val sysOrgCode: String? = null,
    val orderNo: String? = "",
    val bizType: String? = "",
    val userId: String? = "",
    val amount: Double? = 0.0,
    val feeAmount: Double? = 0.0,
    val realAmount: Double? = 0.0,
    val currency: String? = null,
    val payChannel: String? = "",
    val templateId: String? = "",
    val channelOrderNo: String? = null,
    val status: String? = "",
    val notifyStatus: String? = null,
    val notifyUrl: String? = null,
    val remark: String? = "",
    val extJson: String? = null
) : Parcelable {
    /**
     * Reads are purely positional, so one added, dropped or reordered read shifts every later
     * value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(sysOrgCode)
        parcel.writeString(orderNo)
        parcel.writeString(bizType)
        parcel.writeString(userId)
        // Marker 0 means null with no double following, 1 means a double follows; for example
        // amount 12.5 writes 1 then 12.5, and the constructor reads 1, then 12.5.
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        if (feeAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(feeAmount)
        }
        if (realAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(realAmount)
        }
        parcel.writeString(currency)
        parcel.writeString(payChannel)
        parcel.writeString(templateId)
        parcel.writeString(channelOrderNo)
        parcel.writeString(status)
        parcel.writeString(notifyStatus)
        parcel.writeString(notifyUrl)
        parcel.writeString(remark)
        parcel.writeString(extJson)
    }

    /**
     * Returns 0 because no property holds a file descriptor.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WithdrawOrderResult> {
        override fun createFromParcel(parcel: Parcel): WithdrawOrderResult = WithdrawOrderResult(parcel)

        /**
         * The platform fills these null slots itself.
         */
        override fun newArray(size: Int): Array<WithdrawOrderResult?> = arrayOfNulls(size)
    }
}
