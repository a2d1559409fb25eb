/*
 * Holds six optional strings and copies them through an Android Parcel by hand. writeToParcel
 * writes them in declaration order, and CREATOR reads them back in that same order into the
 * constructor, so reordering or adding a field means changing both sides together.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

data class AnswerBookInfo(
    val value: String? = "",
    val text: String? = "",
    val color: String? = "",
    val jsonObject: String? = "",
    val label: String? = "",
    val title: String? = ""
) : Parcelable {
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

    companion object CREATOR : Parcelable.Creator<AnswerBookInfo> {
        override fun createFromParcel(parcel: Parcel): AnswerBookInfo {
            // Arguments are positional and match the write order; a null written by writeString
            // reads back as null, not as the empty-string default.
            return AnswerBookInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AnswerBookInfo?> {
            return arrayOfNulls(size)
        }
    }
}
