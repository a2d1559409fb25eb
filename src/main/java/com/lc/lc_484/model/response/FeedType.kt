/*
 * A tag entry from the API that can be passed between Android components through a Parcel.
 * writeToParcel writes its six strings in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 接口标签信息响应
 */
data class FeedType(
    val value: String? = "",
    val text: String? = "",
    val color: String? = "",
    val jsonObject: String? = null,
    val label: String? = "",
    val title: String? = ""
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them. A null string comes back as null,
     * not as the empty-string default.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(text)
        parcel.writeString(color)
        parcel.writeString(jsonObject)
        parcel.writeString(label)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedType> {
        override fun createFromParcel(parcel: Parcel): FeedType {
            return FeedType(parcel)
        }

        override fun newArray(size: Int): Array<FeedType?> {
            return arrayOfNulls(size)
        }
    }
}
