/*
 * Holds a record that links a user, a novel and a chapter, with an optional nested NovelInfo, and
 * makes it Parcelable. writeToParcel and createFromParcel walk the fields in the same order. Each
 * of the nullable chapterNo and novel is preceded by a 0/1 presence flag.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Gson fills userIdDictText from the JSON key userId_dictText. The novel field defaults to an
 * empty NovelInfo only when the argument is omitted.
 */
data class ReadRecordList(
    val id: String?,
    val createBy: String?,
    val createTime: String?,
    val updateBy: String?,
    val updateTime: String?,
    val sysOrgCode: String?,
    val userId: String?,
    val novelId: String?,
    val chapterId: String?,
    val chapterNo: Int?,
    val novel: NovelInfo? = NovelInfo(),
    @SerializedName("userId_dictText")
    val userIdDictText: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadRecordList> {
            // 反序列化
            override fun createFromParcel(source: Parcel): ReadRecordList = ReadRecordList(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() != 0) NovelInfo.CREATOR.createFromParcel(source) else null,
                source.readString()
            )
            override fun newArray(size: Int): Array<ReadRecordList?> = arrayOfNulls(size)
        }
    }

    // 序列化：必须按读取顺序写入！
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(userId)
        dest.writeString(novelId)
        dest.writeString(chapterId)
        if (chapterNo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(chapterNo)
        }
        if (novel == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested NovelInfo is written inline at this point. Its own write and read must
            // consume exactly the same data, or userIdDictText below is read from the wrong
            // position.
            novel.writeToParcel(dest, flags)
        }
        dest.writeString(userIdDictText)
    }

    // 内容描述
    override fun describeContents(): Int = 0
}
