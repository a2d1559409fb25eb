/*
 * Moves a reading position between Android components through a Parcel: a novel id, a chapter id
 * and an optional chapter number. The Parcel constructor must read the fields in the same order
 * that writeToParcel writes them. The companion object is named CREATOR, so the framework can find
 * it as the static CREATOR field.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

data class ReadRecordParam(
    val novelId: String?,
    val chapterId: String?,
    val chapterNo: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // presence flag precedes the chapter number
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(novelId)
        parcel.writeString(chapterId)
        // The int written first tells the reader whether a chapter number follows. For example,
        // chapterNo 7 writes 1 and then 7, while null writes only 0. The constructor therefore
        // reads one int or two.
        if (chapterNo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(chapterNo)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReadRecordParam> {
        override fun createFromParcel(parcel: Parcel): ReadRecordParam {
            return ReadRecordParam(parcel)
        }

        override fun newArray(size: Int): Array<ReadRecordParam?> {
            return arrayOfNulls(size)
        }
    }
}
