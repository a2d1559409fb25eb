/*
 * Carries a novel's seven text fields across a Parcel, writing and reading them positionally in
 * declared order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults are empty strings, but a null passed in is written and read back as null, not replaced
 * by the default.
 */
data class CreateNovelParam(
    val id: String? = null,
    val title: String? = "",
    val coverUrl: String? = "",
    val description: String? = "",
    val category: String? = "",
    val tags: String? = "",
    var status: String? = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(coverUrl)
        dest.writeString(description)
        dest.writeString(category)
        dest.writeString(tags)
        dest.writeString(status)
    }

    companion object CREATOR : Parcelable.Creator<CreateNovelParam> {
        override fun createFromParcel(parcel: Parcel): CreateNovelParam {
            // Positional reads map to id, title, coverUrl, description, category, tags and status
            // exactly as writeToParcel wrote them.
            return CreateNovelParam(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<CreateNovelParam?> {
            return arrayOfNulls(size)
        }
    }
}
