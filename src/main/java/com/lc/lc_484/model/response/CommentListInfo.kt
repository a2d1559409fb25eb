/*
 * Models one comment as parsed from a server response, including its nested replies, and lets it
 * be passed between Android components. Computed properties give display values, replacing null
 * fields with empty strings, zero or false. The hand-written Parcelable code writes each field in
 * a fixed order and reads it back in that same order. The children list is written and read
 * recursively. Any change to a field must be made in both the parcel constructor and writeToParcel
 * at the same position.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lc.lc_484.R
import com.lc.lc_484.utils.AppStrings
import unnamed.DateTimeUtils

/**
 * Gson fills the fields by name, except userIdDictText and targetTypeDictText, which are mapped to
 * the underscore keys through SerializedName.
 */
data class CommentListInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val userId: String? = "",
    val targetType: String? = "",
    val targetId: String? = "",
    val targetName: String? = "",
    val parentId: String? = "",
    val replyNickname: String? = "",
    val rootId: String? = "",
    val content: String? = "",
    val likeCount: Int? = 0,
    val replyCount: Int? = 0,
    val score: Float? = 0f,
    val children: List<CommentListInfo>? = emptyList(),
    val userAvatar: String? = "",
    val userNickname: String? = "",
    val authorAvatar: String? = "",
    val liked: Boolean? = false,
    val disliked: Boolean? = false,
    @SerializedName("userId_dictText")
    val userIdDictText: String? = "",
    @SerializedName("targetType_dictText")
    val targetTypeDictText: String? = ""
) : Parcelable {
    val safeContent: String
        get() = content.orEmpty()
    val safeScore: Float
        get() = score ?: 0f
    /**
     * When createTime is null, an empty string is passed to the timestamp conversion.
     */
    val safeTime: String
        get() = DateTimeUtils.getRelativeTime(DateTimeUtils.dateTimeToTimestamp(createTime.orEmpty()))
    /**
     * The resource fallback is used only when userIdDictText is null; an empty string is returned
     * unchanged.
     */
    val safeAuthorName: String
        get() = userIdDictText ?: AppStrings.get(R.string.unknown_user)
    val safeAuthorAvatar: String
        get() = authorAvatar.orEmpty()
    val safeLikeCount: String
        get() = (likeCount ?: 0).toString()
    val safeUserAvatar: String
        get() = userAvatar.orEmpty()
    val safeUserNickname: String
        get() = userNickname.orEmpty()
    val isSafeLiked: Boolean
        get() = liked == true
    val isSafeDisLiked: Boolean
        get() = disliked == true
    /**
     * A null likeCount counts as 0, so null gives 1 and 5 gives 6.
     */
    val plusLikedCount: Int
        get() = (likeCount ?: 0) + 1
    /**
     * A null likeCount gives 0, while 5 gives 4 and 0 gives -1, since no lower bound is applied.
     */
    val minusLikedCount: Int
        get() = likeCount?.let { it - 1 } ?: 0

    // Nullable values are preceded by a presence flag (0 = null).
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
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
        parcel.readInt().let {
            // After the presence flag comes the list size, then that many nested records, each
            // read through CREATOR in the same order writeToParcel wrote them.
            if (it == 0) null else parcel.readInt().let { size ->
                ArrayList<CommentListInfo>(size).apply {
                    // Each child reads its own fields, including its own children, before the next
                    // sibling is read.
                    repeat(size) { add(CREATOR.createFromParcel(parcel)) }
                }
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * The order of writes here must match the order of reads in the parcel constructor exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(createBy)
        dest.writeString(createTime)
        dest.writeString(updateBy)
        dest.writeString(updateTime)
        dest.writeString(sysOrgCode)
        dest.writeString(userId)
        dest.writeString(targetType)
        dest.writeString(targetId)
        dest.writeString(targetName)
        dest.writeString(parentId)
        dest.writeString(replyNickname)
        dest.writeString(rootId)
        dest.writeString(content)
        // A likeCount of 3 writes the flag 1 and then 3, while null writes only 0.
        likeCount?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        replyCount?.let { dest.writeInt(1); dest.writeInt(it) } ?: dest.writeInt(0)
        score?.let { dest.writeInt(1); dest.writeFloat(it) } ?: dest.writeInt(0)
        children?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            // Each child is written depth-first with the same flags, so a reply tree ends up
            // flattened in the parcel.
            it.forEach { child -> child.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        dest.writeString(userAvatar)
        dest.writeString(userNickname)
        dest.writeString(authorAvatar)
        // A Boolean takes two ints: the presence flag, then 1 for true or 0 for false.
        liked?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        disliked?.let { dest.writeInt(1); dest.writeInt(if (it) 1 else 0) } ?: dest.writeInt(0)
        dest.writeString(userIdDictText)
        dest.writeString(targetTypeDictText)
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<CommentListInfo> {
        override fun createFromParcel(parcel: Parcel): CommentListInfo = CommentListInfo(parcel)
        override fun newArray(size: Int): Array<CommentListInfo?> = arrayOfNulls(size)
    }
}
