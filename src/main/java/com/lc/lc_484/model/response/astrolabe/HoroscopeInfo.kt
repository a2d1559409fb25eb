/*
 * Models a dated horoscope with sign names and a nested Info block, filled from JSON by Gson
 * (sign_id is the only renamed key) and passed between Android components as a Parcelable. Both
 * levels write their fields in a fixed order, and their CREATORs read them back in that same
 * order. Nullable non-string values are preceded by a 0/1 presence int.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HoroscopeInfo(
    val date: String? = "",
    val sign: List<String>? = emptyList(),
    val info: Info? = Info()
) : Parcelable {

    data class Info(
        val love: String? = "",
        val wealth: String? = "",
        val career: String? = "",
        val month: String? = "",
        @SerializedName("sign_id") val signId: Int? = 0,
        val sign: String? = "",
        val overall: String? = ""
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(love)
            parcel.writeString(wealth)
            parcel.writeString(career)
            parcel.writeString(month)
            // presence flag followed by the value when signId is set
            if (signId == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(signId)
            }
            parcel.writeString(sign)
            parcel.writeString(overall)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info {
                // Arguments follow the write order. The fifth reads the presence int and reads
                // signId only when it was nonzero: a 1 followed by 7 gives signId 7, and a lone 0
                // gives null.
                return Info(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Info?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeStringList(sign)
        // Writes 1 when info is present so the reader knows Info fields follow; when info is null
        // only the 0 is written.
        parcel.writeInt(info?.let { 1 } ?: 0)
        info?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HoroscopeInfo> {
        override fun createFromParcel(parcel: Parcel): HoroscopeInfo {
            // createStringArrayList restores sign as a list, or null if a null list was written.
            // Info is read from the same parcel right after its flag, so it must remain the last
            // item written.
            return HoroscopeInfo(
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt().takeIf { it != 0 }?.let { Info.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<HoroscopeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
