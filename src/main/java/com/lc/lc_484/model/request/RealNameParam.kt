/*
 * Carries real-name verification data across a Parcel as four nullable strings: name, ID number,
 * phone and images. A null value written is read back as null. The empty-string defaults apply
 * only when Kotlin code leaves out the last two arguments.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 *  realname 姓名
 *  idCardNo 证件号码
 *  realnameAuthPhone 联系方式 （非必传）
 *  authImages 图片 （非必传）
 * **/
data class RealNameParam(
    val realname: String?,
    val idCardNo: String?,
    val realnameAuthPhone: String? = "",
    val authImages: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * This write order must stay the same as the read order in the Parcel constructor, or values
     * will land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(realname)
        parcel.writeString(idCardNo)
        parcel.writeString(realnameAuthPhone)
        parcel.writeString(authImages)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RealNameParam> {
        override fun createFromParcel(parcel: Parcel): RealNameParam {
            return RealNameParam(parcel)
        }

        override fun newArray(size: Int): Array<RealNameParam?> {
            return arrayOfNulls(size)
        }
    }

}
