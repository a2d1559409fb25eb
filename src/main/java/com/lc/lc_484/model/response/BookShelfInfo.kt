/*
 * Holds one bookshelf entry that links a user to a novel and makes it Parcelable so it can be
 * passed between Android components. writeToParcel writes the nine strings in declaration order,
 * then a 0 or 1 flag and, after a 1, the nested NovelInfo. The Parcel constructor reads them back
 * in exactly that order, so adding or reordering a field means changing both sides together.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

data class BookShelfInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val userId: String? = "",
    val novelId: String? = "",
    val lastReadTime: String? = "",
    val novel:NovelInfo? = NovelInfo()
) : Parcelable {


    /**
     * Reads from the parcel's current position, expecting the layout writeToParcel produces.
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
        // A leading 0 marks a missing novel
        parcel.readInt().takeIf { it != 0 }?.let { NovelInfo.CREATOR.createFromParcel(parcel) }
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
        dest.writeString(userId)
        dest.writeString(novelId)
        dest.writeString(lastReadTime)
        val novel = this.novel
        if (novel == null) {
            dest.writeInt(0)
            // Nothing follows the 0 flag, so the reader skips NovelInfo and the entry's novel
            // comes back null rather than the default empty NovelInfo.
            return
        }
        dest.writeInt(1)
        novel.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<BookShelfInfo> {
        override fun createFromParcel(parcel: Parcel): BookShelfInfo {
            return BookShelfInfo(parcel)
        }

        override fun newArray(size: Int): Array<BookShelfInfo?> {
            return arrayOfNulls(size)
        }
    }
}
