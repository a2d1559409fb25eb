/*
 * Holds login request fields and parcels them as five strings, written and read in the same order.
 * Every field except loginType defaults to an empty string.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

data class LoginParam(
    val authCode: String = "",
    val inviteCode: String = "",
    val loginType: String,
    val phoneNumber: String = "",
    val verifyCode: String = ""
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authCode)
        dest.writeString(inviteCode)
        dest.writeString(loginType)
        dest.writeString(phoneNumber)
        dest.writeString(verifyCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LoginParam> {
        override fun createFromParcel(parcel: Parcel): LoginParam {
            // Each read is asserted non-null, so a parcel with a null string in any slot throws.
            // writeToParcel only writes non-null strings, because every field is non-null, so a
            // round trip restores the same values.
            return LoginParam(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<LoginParam?> {
            return arrayOfNulls(size)
        }
    }

}
