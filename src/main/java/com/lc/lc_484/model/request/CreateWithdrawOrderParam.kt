/*
 * Same two-field parcel shape as the recharge request, here for a withdraw order, written as
 * channel then template id.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * Both fields default to empty strings, while nulls pass through writeString and readString
 * unchanged.
 */
data class CreateWithdrawOrderParam(
    val channel: String? = "",
    val templateId: String? = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channel)
        dest.writeString(templateId)
    }

    companion object CREATOR: Parcelable.Creator<CreateWithdrawOrderParam>{
        override fun createFromParcel(parcel: Parcel): CreateWithdrawOrderParam {
            return this.let{
                CreateWithdrawOrderParam(
                    parcel.readString(),
                    parcel.readString()
                )
            }
        }

        /**
         * Returns a null-filled array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<CreateWithdrawOrderParam?> {
            return arrayOfNulls(size)
        }
    }
}
