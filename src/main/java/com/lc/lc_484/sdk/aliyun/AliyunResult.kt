/*
 * Holds the JSON result of phone-number authentication, which parseMaskPhone reads through Gson,
 * and makes it Parcelable by hand. Fields are written and read in the same fixed order, and any
 * change to one side must be mirrored on the other.
 */
package com.lc.lc_484.sdk.aliyun

import android.os.Parcel
import android.os.Parcelable

/**
 * 阿里云号码认证SDK返回结果
 */
data class AliyunResult(
    /** 运营商错误信息 **/
    val carrierFailedResultData: String? = "",
    /** 认证状态 **/
    val code: String? = "",
    /** 认证返回信息 **/
    val msg: String? = "",
    /** 请求编码 **/
    val requestCode: Int? = 0,
    /**
     * 阿里云请求唯一标识
     */
    val requestId: String? = "",
    /** 返回token **/
    val token: String? = "",
    /** 运营商 **/
    val vendorName: String? = "",
    /** 脱敏后手机号 **/
    val number: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carrierFailedResultData)
        parcel.writeString(code)
        parcel.writeString(msg)
        // 先写是否为空的标记，非空时再写值
        if (requestCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(requestCode)
        }
        parcel.writeString(requestId)
        parcel.writeString(token)
        parcel.writeString(vendorName)
        parcel.writeString(number)
    }

    companion object CREATOR : Parcelable.Creator<AliyunResult> {
        override fun createFromParcel(parcel: Parcel): AliyunResult {
            return AliyunResult(
                carrierFailedResultData = parcel.readString(),
                code = parcel.readString(),
                msg = parcel.readString(),
                requestCode = if (parcel.readInt() == 0) null else parcel.readInt(),
                requestId = parcel.readString(),
                token = parcel.readString(),
                vendorName = parcel.readString(),
                number = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AliyunResult?> {
            return arrayOfNulls(size)
        }
    }
}
