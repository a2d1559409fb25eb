/*
 * Parcels the single nullable post id of a like request. writeToParcel and the Parcel constructor
 * each handle that one string, and the companion named CREATOR provides the factory that
 * Parcelable needs.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户点赞
 * **/
data class UserLikesParam(
    val postId: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(postId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLikesParam> {
        override fun createFromParcel(parcel: Parcel): UserLikesParam {
            return UserLikesParam(parcel)
        }

        override fun newArray(size: Int): Array<UserLikesParam?> {
            return arrayOfNulls(size)
        }
    }

}
