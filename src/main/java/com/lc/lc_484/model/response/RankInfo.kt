/*
 * Carries one ranking configuration record through Android Parcels. writeToParcel lays the fields
 * out in constructor order, and CREATOR reads them back in that same order, so both lists must
 * change together.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * The empty-string and 0 defaults apply only when an argument is omitted. The Parcel path passes
 * every value explicitly, so a null string stays null.
 */
data class RankInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val rankName: String? = "",
    val description: String? = "",
    val localeCode: String? = "",
    val sortNo: Int? = 0,
    val status: String? = "",
    val rankList: String? = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(sysOrgCode)
        parcel.writeString(rankName)
        parcel.writeString(description)
        parcel.writeString(localeCode)
        // Presence flag followed by the value
        if (sortNo == null) {
            // A null sortNo writes only this 0, and the reader then returns null without reading a
            // value. A sortNo of 5 writes 1 and then 5.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sortNo)
        }
        parcel.writeString(status)
        parcel.writeString(rankList)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RankInfo> {
        override fun createFromParcel(parcel: Parcel) = RankInfo(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<RankInfo>(size)
    }
}


// 排名配置信息
