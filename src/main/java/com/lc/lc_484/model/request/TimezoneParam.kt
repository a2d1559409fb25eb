/*
 * Holds an access token, a latitude, a longitude and a datetime, all as strings, and parcels them
 * in a fixed order. All four fields are non-null, so a written parcel never holds a null. If a
 * null string is read, the !! in the constructor throws NullPointerException. CREATOR is marked
 * @JvmField inside an unnamed companion so that it appears as a static field.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

data class TimezoneParam(
    val access_token: String,
    val latitude: String,
    val longitude: String,
    val datetime: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(access_token)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(datetime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The coordinates are converted with Double.toString, so 31.2 becomes "31.2". Very small
         * values use exponent form, for example 0.0001 becomes "1.0E-4".
         */
        fun create(accessToken: String, latitude: Double, longitude: Double, datetime: String): TimezoneParam {
            return TimezoneParam(
                access_token = accessToken,
                latitude = latitude.toString(),
                longitude = longitude.toString(),
                datetime = datetime
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TimezoneParam> {
            override fun createFromParcel(parcel: Parcel): TimezoneParam {
                return TimezoneParam(parcel)
            }

            override fun newArray(size: Int): Array<TimezoneParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
