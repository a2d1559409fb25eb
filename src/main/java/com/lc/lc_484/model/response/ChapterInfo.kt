/*
 * Holds one novel chapter's data with null-tolerant accessors and flattens it into an Android
 * Parcel so it can be passed between components. writeToParcel and Creator.createFromParcel must
 * handle the fields in the same order. Each nullable Int or Boolean is written as a presence flag,
 * followed by its value only when present, so null survives the round trip.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property has a default, so partial construction still yields an instance; unlocked
 * defaults to true, but isUnlocked maps an explicit null to false.
 */
data class ChapterInfo(
    val id: String = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val novelId: String? = "",
    val chapterNo: Int? = 0,
    val title: String? = "",
    val content: String? = "",
    val wordCount: Int? = 0,
    val izVip: String? = "",
    val price: Int? = 0,
    val releaseTime: String? = "",
    val unlocked: Boolean? = true
) : Parcelable {

    /**
     * 安全获取价格，避免null
     */
    val safePrice: Int
        get() = price ?: 0

    /**
     * 判断是否为VIP章节
     */
    val isVip: Boolean
        get() = izVip == "1"

    /**
     * 判断是否已解锁
     */
    val isUnlocked: Boolean
        get() = unlocked ?: false

    /**
     * 安全获取章节号
     */
    val safeChapterNo: Int
        get() = chapterNo ?: 0

    /**
     * 安全获取字数
     */
    val safeWordCount: Int
        get() = wordCount ?: 0

    /**
     * Strings are written directly because writeString accepts null, while nullable numbers use
     * the flag scheme because writeInt cannot encode null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.createBy)
        dest.writeString(this.createTime)
        dest.writeString(this.updateBy)
        dest.writeString(this.updateTime)
        dest.writeString(this.sysOrgCode)
        dest.writeString(this.novelId)
        // Example: chapterNo = 12 writes 1 then 12, while null writes only 0, so the reader
        // consumes one or two ints accordingly.
        if (this.chapterNo == null) {
            dest.writeInt(0) // 写入标志，表示 null
            } else {
            dest.writeInt(1) // 写入标志，表示非 null
            dest.writeInt(this.chapterNo) // 写入实际值
            }
        dest.writeString(this.title)
        dest.writeString(this.content)
        if (this.wordCount == null) {
            dest.writeInt(0) // 写入标志，表示 null
            } else {
            dest.writeInt(1) // 写入标志，表示非 null
            dest.writeInt(this.wordCount) // 写入实际值
            }
        dest.writeString(this.izVip)
        if (this.price == null) {
            dest.writeInt(0) // 写入标志，表示 null
            } else {
            dest.writeInt(1) // 写入标志，表示非 null
            dest.writeInt(this.price) // 写入实际值
            }
        dest.writeString(this.releaseTime)
        if (this.unlocked == null) {
            dest.writeInt(0) // 写入标志，表示 null
            } else {
            dest.writeInt(1) // 写入标志，表示非 null
            // The Boolean is stored as an int after its presence flag: true as 1, false as 0.
            dest.writeInt(if (this.unlocked) 1 else 0) // 写入实际值
            }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ChapterInfo> {
        /**
         * Named arguments are evaluated top to bottom, which keeps the reads aligned with the
         * write order; each conditional reads the flag first and reads the value only when the
         * flag is nonzero.
         */
        override fun createFromParcel(source: Parcel): ChapterInfo {
            // 从Parcel中读取ChapterInfo的属性，并创建一个新的ChapterInfo对象
            val data = ChapterInfo(
                id = source.readString()!!,
                createBy = source.readString(),
                createTime = source.readString(),
                updateBy = source.readString(),
                updateTime = source.readString(),
                sysOrgCode = source.readString(),
                novelId = source.readString(),
                chapterNo = if (source.readInt() == 0) null else source.readInt(),
                title = source.readString(),
                content = source.readString(),
                wordCount = if (source.readInt() == 0) null else source.readInt(),
                izVip = source.readString(),
                price = if(source.readInt() == 0) null else source.readInt(),
                releaseTime = source.readString(),
                unlocked = if(source.readInt() == 0) null else source.readInt() != 0
            )
            return data
        }

        override fun newArray(size: Int): Array<ChapterInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ChapterInfo> = Creator()
    }
}
