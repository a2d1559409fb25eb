/*
 * Holds three nullable strings in a Parcelable data class. writeToParcel writes them and
 * CREATOR.createFromParcel reads them back by position, so both must keep the same field order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Stable

/**
 * 申请创作者入参
 *
 * @property realname 真实姓名
 * @property idCardNo 身份证号码
 * @property realnameAuthPhone 实名认证手机
 */
@Stable
data class ApplyCreatorParam(
    val realname: String?,
    val idCardNo: String?,
    val realnameAuthPhone: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ApplyCreatorParam> {
            override fun createFromParcel(parcel: Parcel) = ApplyCreatorParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<ApplyCreatorParam?>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * A null field is written as a null string and read back as null, so nulls survive the round
     * trip unchanged.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.let {
        it.writeString(realname)
        it.writeString(idCardNo)
        it.writeString(realnameAuthPhone)
    }
}
