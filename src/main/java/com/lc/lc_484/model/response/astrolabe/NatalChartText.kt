package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

/**
 * 星盘解读的一条文本（astrology/textList 的 textList 项）
 */
data class NatalChartText(
    val title: String = "",
    val content: String = ""
) : Parcelable {
    /**
     * Both fields have defaults, so Gson builds through the no-arg constructor and a field missing
     * from the response stays "". Read order in CREATOR matches this write order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NatalChartText> {
        override fun createFromParcel(parcel: Parcel): NatalChartText {
            return NatalChartText(
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<NatalChartText?> {
            return arrayOfNulls(size)
        }
    }
}
