/*
 * Parcels a list of NatalChartText as its size followed by each element. CREATOR rebuilds the list
 * by reading that many elements back.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TextListInfo(
    @SerializedName("textList") val textList: List<NatalChartText>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(textList.size)
        // Each element writes its own fields into this Parcel, so NatalChartText's read order must
        // match its write order.
        textList.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextListInfo> {
        override fun createFromParcel(parcel: Parcel): TextListInfo {
            // The count is read first. A size of 0 yields an empty list without reading any more
            // data.
            val size = parcel.readInt()
            val list = List(size) {
                NatalChartText.CREATOR.createFromParcel(parcel)
            }
            return TextListInfo(list)
        }

        override fun newArray(size: Int): Array<TextListInfo?> {
            return arrayOfNulls(size)
        }
    }

}
