/*
 * Carries one tag record of ten nullable strings and a nullable sort number, and converts it to
 * and from an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class TagModel(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val regionId: String? = "",
    val tagName: String? = "",
    val tagIcon: String? = "",
    val tagType: String? = "",
    val sortNo: Int? = -1
) : Parcelable {

    /**
     * Fields are matched only by position, so adding or reordering one here must be mirrored in
     * createFromParcel, or later values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(regionId)
        dest.writeString(tagName)
        dest.writeString(tagIcon)
        dest.writeString(tagType)
        // Nullable int: presence flag, then the value when present
        if (sortNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sortNo)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TagModel> {
        override fun createFromParcel(parcel: Parcel): TagModel {
            // The last argument reads the presence flag first: 0 gives null without reading
            // further, while 1 reads the next int, so a sortNo of 5 comes back as 5.
            return TagModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TagModel?> {
            return arrayOfNulls(size)
        }
    }
}
