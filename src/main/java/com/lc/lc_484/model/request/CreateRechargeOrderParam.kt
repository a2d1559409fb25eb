/*
 * Holds the channel and template id for a recharge order and copies them through a Parcel in that
 * order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * channel defaults to google only when constructed; a parcel round trip keeps whatever was
 * written, including null.
 */
data class CreateRechargeOrderParam(
    val channel: String? = "google",
    val templateId: String? = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel)
        dest.writeString(templateId)
    }

    companion object CREATOR: Parcelable.Creator<CreateRechargeOrderParam>{
        override fun createFromParcel(parcel: Parcel): CreateRechargeOrderParam {
            // The let on the companion only returns the newly built object and adds no checks.
            return this.let{
                CreateRechargeOrderParam(
                    parcel.readString(),
                    parcel.readString()
                )
            }
        }

        override fun newArray(size: Int): Array<CreateRechargeOrderParam?> {
            return arrayOfNulls(size)

        }
    }
}
