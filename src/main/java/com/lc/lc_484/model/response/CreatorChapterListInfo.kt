/*
 * Holds one chapter record from the creator-centre response. Gson fills the fields from JSON, and
 * three display-name fields are mapped from their "_dictText" keys. The class is made Parcelable
 * by hand, so writeToParcel and CREATOR must handle the fields in the same order. The computed
 * properties turn nullable fields into non-null values for display.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/*
* 创作者中心文章信息
* **/
data class CreatorChapterListInfo(
    val id: String? = "",               //主键id
    val createBy: String? = "",         //创建人账号
    val createTime: String? = "",       //创建时间
    val updateBy: String? = "",         //更新人账号
    val updateTime: String? = "",       //更新时间
    val sysOrgCode: String? = "",       //所属机构
    val title: String? = "",            //*标题
    val chapterNo: Int? = 0,            //*章节号
    val content: String? = "",          //*内容
    val status: String? = "",           //状态
    val releaseTime: String? = "",      //发布时间
    val autoRelease: String? = "",      //自动发布:1不自动发布 2指定时间 3已发布
    val rejectReason: String? = "",     //拒绝原因
    val userId: String? = "",           //外键,用户表id
    val novelId: String? = "",          //外键,小说表id
    val izVip: String? = "",            //是否vip:0无 1有
    @SerializedName("status_dictText")
    val statusDictText: String? = "", //发布状态
    @SerializedName("userId_dictText")
    val userIdDictText: String? = "", //用户名
    @SerializedName("novelId_dictText")
    val novelIdDictText: String? = "" //小说名
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CreatorChapterListInfo> {
            // Arguments are read in constructor order, mirroring writeToParcel. The eighth slot
            // reads a flag int and reads the value only when the flag is nonzero, so a null
            // chapterNo comes back as null rather than 0.
            override fun createFromParcel(parcel: Parcel) = CreatorChapterListInfo(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString()
            )
            override fun newArray(size: Int): Array<CreatorChapterListInfo?> = arrayOfNulls(size)
        }
    }

    val safeTitle: String
        get() {
            return title ?: ""
        }

    /**
     * Counts the characters of content, so "你好ab" gives 4; a null content gives 0.
     */
    val safeWordCount: Int
        get() {
            return content?.length ?: 0
        }

    val safeTime: String
        get() {
            // When autoRelease is "3", the release time is shown with the suffix "发布", and a null
            // releaseTime gives just "发布". In every other case it falls back to updateTime, then
            // createTime, then "".
            return if (autoRelease == "3") {
                (releaseTime ?: "") + "发布"
            } else {
                updateTime ?: createTime ?: ""
            }
        }

    val safeViewsCount: Int
        get() {
            // No field feeds this value, so it is always 0.
            return 0
        }

    override fun describeContents() = 0
    /**
     * The write order here defines the parcel layout. A new field must be written and read at the
     * same position on both sides, or every later field shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(title)
        // Writes 0 for null, or 1 followed by the value; this matches the flag check in
        // createFromParcel.
        if (chapterNo == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(chapterNo)
        }
        dest.writeString(content)
        dest.writeString(status)
        dest.writeString(releaseTime)
        dest.writeString(autoRelease)
        dest.writeString(rejectReason)
        dest.writeString(userId)
        dest.writeString(novelId)
        dest.writeString(izVip)
        dest.writeString(statusDictText)
        dest.writeString(userIdDictText)
        dest.writeString(novelIdDictText)
    }
}
