/*
 * Carries a feedback submission and flattens it into an Android Parcel so it can be passed between
 * components. writeToParcel and createFromParcel must use the same field order: three strings,
 * then the type preceded by a presence flag, then feedType. Changing one side without the other
 * shifts every later field.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

data class FeedbackParam(
    val contactInfo: String?,
    val content: String?,
    val images: String?,
    val type: Int?,
    val feedType: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactInfo)
        dest.writeString(content)
        dest.writeString(images)
        // Presence flag followed by the value when type is set
        if (type == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(type)
        }
        dest.writeString(feedType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedbackParam> {
        override fun createFromParcel(parcel: Parcel): FeedbackParam {
            // Reads fields in the exact order they were written. A flag of 0 gives a null type;
            // otherwise the next int is the type, so 1 followed by 5 restores type 5.
            return FeedbackParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FeedbackParam?> {
            return arrayOfNulls(size)
        }
    }

}
