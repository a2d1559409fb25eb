/*
 * Wraps a list of TarotInfo with a message, a code and an execution time, which Gson fills from
 * the response keys. The exe_time key is mapped to exeTime. In Parcel form, each card's own layout
 * is nested after the list size.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TarotResponseInfo(
    val msg: String? = "",
    val code: Int? = -1,
    val data: List<TarotInfo> = emptyList(),
    @SerializedName("exe_time") val exeTime: String? = ""
) : Parcelable {
    // The code is stored as a presence flag followed by the value; the list as its size followed by each item
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        List(parcel.readInt()) { TarotInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        if (code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code)
        }
        // The size must come before the items so the constructor knows how many TarotInfo reads to
        // make. For example, two cards write 2 and then each card's fields.
        parcel.writeInt(data.size)
        // Each card is written inline into the same Parcel, so TarotInfo's field order becomes
        // part of this layout.
        data.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(exeTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TarotResponseInfo> {
        override fun createFromParcel(parcel: Parcel) = TarotResponseInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TarotResponseInfo>(size)
    }
}
