/*
 * Carries two nullable strings, chartType and fallInto, across a Parcel. writeToParcel and the
 * private Parcel constructor use the same order.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

data class TextForm(
    val chartType: String? = "",
    val fallInto: String? = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chartType)
        parcel.writeString(fallInto)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextForm> {
        override fun createFromParcel(parcel: Parcel): TextForm {
            return TextForm(parcel)
        }

        override fun newArray(size: Int): Array<TextForm?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * This constructor is private, so instances are only rebuilt from a Parcel through CREATOR.
     * Its reads must stay in writeToParcel's order.
     */
    private constructor(parcel: Parcel) : this(
        chartType = parcel.readString(),
        fallInto = parcel.readString()
    )


}
