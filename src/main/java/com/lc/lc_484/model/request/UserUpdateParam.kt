/*
 * Holds the six profile fields of a user update request and lets them pass through an Android
 * Parcel: writeToParcel writes the strings in declared order, and CREATOR rebuilds an instance by
 * reading them back in that order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

data class UserUpdateParam(//用户更新请求参数体
    var avatar: String? = "",
    var email: String? = "",
    var nickname: String? = "",
    var phoneNum: String? = "",
    var userDesc: String? = "",
    val genres: String? = "",
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(email)
        parcel.writeString(nickname)
        parcel.writeString(phoneNum)
        parcel.writeString(userDesc)
        parcel.writeString(genres)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserUpdateParam> {
        override fun createFromParcel(parcel: Parcel): UserUpdateParam {
            // Reads by position, so the argument order must match the write order in
            // writeToParcel; adding or reordering a field means changing both.
            return UserUpdateParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<UserUpdateParam?> {
            return arrayOfNulls(size)
        }
    }
}
