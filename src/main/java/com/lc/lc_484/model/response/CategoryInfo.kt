/*
 * Holds one category record with its region, name, icon and sort number, and makes it Parcelable.
 * The nine strings are written and read back in declaration order. sortNo follows as a presence
 * flag and then its value, so null survives the round trip and stays distinct from the default -1.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class CategoryInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val regionId: String? = "",
    val categoryName: String? = "",
    val categoryIcon: String? = "",
    val sortNo: Int? = -1
) : Parcelable {
    /**
     * Rebuilds a category from writeToParcel's layout: a sortNo of 5 arrives as the ints 1 then 5,
     * and a null sortNo as a single 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),

        // A leading 0 marks a missing sort number
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(regionId)
        dest.writeString(categoryName)
        dest.writeString(categoryIcon)
        // A separate flag lets any Int value, including 0 or -1, be sent without being mistaken
        // for null.
        val sortNo = this.sortNo
        if (sortNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(sortNo)
        }
    }

    companion object CREATOR : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(parcel: Parcel): CategoryInfo {
            return CategoryInfo(parcel)
        }

        override fun newArray(size: Int): Array<CategoryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
