/*
 * A login response holding a token and user info, made Parcelable so it can travel in an Intent or
 * Bundle. An int flag before the nested user info marks whether it follows.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 登录响应
 */
data class LoginResult(
    val token: String?,
    val userInfo: UserInfo?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel)
    )
    
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        // Flag 0 means null, and nothing more is written for it. Flag 1 is followed by the user
        // info's own fields, which the Parcel constructor reads through UserInfo.CREATOR.
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
    }
    
    override fun describeContents(): Int = 0
    
    companion object CREATOR : Parcelable.Creator<LoginResult> {
        override fun createFromParcel(parcel: Parcel): LoginResult = LoginResult(parcel)
        override fun newArray(size: Int): Array<LoginResult?> = arrayOfNulls(size)
    }
}
