/*
 * Holds one square post as parsed from JSON, with Gson mapping the userId_dictText key, and lets
 * it be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. Each nullable Int,
 * the Boolean, userInfo and comments are preceded by a presence flag so that null survives the
 * round trip. Two derived counts give likeCount plus or minus one.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SquarePostListInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val userId: String? = "",
    val content: String? = "",
    val mediaUrls: String? = "",
    var likeCount: Int? = 0,
    val commentCount: Int? = 0,
    val shareCount: Int? = 0,
    val status: String? = "",
    val liked: Boolean? = false,
    val userInfo: UserInfo? = UserInfo(),
    val comments: List<CommentListInfo>? = listOf(),
    @SerializedName("userId_dictText")
    val userIdDictText: String? = "",
) : Parcelable {
    /**
     * A null likeCount yields 1; otherwise one more, e.g. 4 gives 5.
     */
    val plusLikedCount: Int
        get() = likeCount?.plus(1) ?: 1
    /**
     * A null likeCount yields 0; otherwise one less, e.g. 5 gives 4.
     */
    val minusLikedCount: Int
        get() = likeCount?.minus(1) ?: 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order defines the parcel layout. Adding, removing or reordering a field here
     * without the same change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(userId)
        dest.writeString(content)
        dest.writeString(mediaUrls)
        // likeCount is mutable, so read it once for the null check
        val likeCount = this.likeCount
        // Flag 0 means null and nothing follows. Flag 1 is followed by the value, so a likeCount
        // of 7 writes 1 and then 7.
        if (likeCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(likeCount)
        }
        if (commentCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(commentCount)
        }
        if (shareCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(shareCount)
        }
        dest.writeString(status)
        if (liked == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Stored as an int because the reader decodes it with readInt() != 0.
            dest.writeInt(if (liked) 1 else 0)
        }
        if(userInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested object's fields are written inline with no type header, so the reader
            // must call UserInfo.CREATOR directly.
            userInfo.writeToParcel(dest, flags)
        }
        if(comments == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size comes before the elements so the reader knows how many comments to build.
            dest.writeInt(comments.size)
            comments.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        dest.writeString(userIdDictText)
    }
    companion object CREATOR :Parcelable.Creator<SquarePostListInfo>{
        override fun createFromParcel(parcel: Parcel): SquarePostListInfo {
            // Named arguments are evaluated in the order written, so each flag read happens before
            // its value read, matching writeToParcel.
            return SquarePostListInfo(
                id = parcel.readString(),
                createBy = parcel.readString(),
                createTime = parcel.readString(),
                updateBy = parcel.readString(),
                updateTime = parcel.readString(),
                sysOrgCode = parcel.readString(),
                userId = parcel.readString(),
                content = parcel.readString(),
                mediaUrls = parcel.readString(),
                likeCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                commentCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                shareCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                status = parcel.readString(),
                liked = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                userInfo = if (parcel.readInt() == 0) null else UserInfo.CREATOR.createFromParcel(parcel),
                comments = if (parcel.readInt() == 0) null else {
                    // List(n) runs the lambda n times in index order, and each run consumes one
                    // comment from the parcel.
                    List(parcel.readInt()) { CommentListInfo.CREATOR.createFromParcel(parcel) }
                },
                userIdDictText = parcel.readString()
            )
        }

        /**
         * The Creator contract requires a new array of the requested length, with every entry
         * null.
         */
        override fun newArray(size: Int): Array<SquarePostListInfo?> {
            return arrayOfNulls(size)
        }

    }

}
