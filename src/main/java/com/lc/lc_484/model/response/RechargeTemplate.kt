/*
 * Carries eighteen values as a data class that can cross Android component boundaries in a Parcel:
 * fourteen strings, three Ints and one Double. writeToParcel emits them in declaration order with
 * a typed write per field. The CREATOR companion reads them back with the matching typed reads in
 * the same order. A Parcel is a plain sequence, so any mismatch in order or type shifts every
 * later field. For example, swapping the writes for productNum and rechargeAmount would hand each
 * read the other's bytes.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class RechargeTemplate(val appleProductId: String,
                            val createBy: String,
                            val createTime: String,
                            val description: String,
                            val googleProductId: String,
                            val id: String,
                            val localeCode: String,
                            val productNum: Int,
                            val rechargeAmount: Double,
                            val regionType: String,
                            val rewardNum: Int,
                            val sortNo: Int,
                            val status: String,
                            val subscript: String,
                            val sysOrgCode: String,
                            val templateName: String,
                            val updateBy: String,
                            val updateTime: String): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Every string field here is non-null, so no null is ever written. The reader's !! checks
     * therefore never fire on data produced by this method.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(appleProductId)
            writeString(createBy)
            writeString(createTime)
            writeString(description)
            writeString(googleProductId)
            writeString(id)
            writeString(localeCode)
            // Ints take four bytes and the Double eight, so these numeric writes must mirror the
            // readInt, readDouble, readInt, readInt sequence in createFromParcel.
            writeInt(productNum)
            writeDouble(rechargeAmount)
            writeString(regionType)
            writeInt(rewardNum)
            writeInt(sortNo)
            writeString(status)
            writeString(subscript)
            writeString(sysOrgCode)
            writeString(templateName)
            writeString(updateBy)
            writeString(updateTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<RechargeTemplate>{
        override fun createFromParcel(parcel: Parcel): RechargeTemplate {
            // Arguments are evaluated left to right, so each parcel.run block consumes the next
            // value. The run wrapper only calls the read on parcel and adds nothing else.
            return RechargeTemplate(parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readInt()
            },parcel.run {
                readDouble()
            },parcel.run {
                readString()!!
            },parcel.run {
                readInt()
            },parcel.run {
                readInt()
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            },parcel.run {
                readString()!!
            })
        }

        override fun newArray(size: Int): Array<RechargeTemplate?> {
            return arrayOfNulls(size)
        }

    }

}
