/*
 * Models one notification message from a response, with nested records for its sender and its
 * target, and makes all three Parcelable so they can be passed between Android components. Each
 * class writes its fields in declaration order, and its Parcel constructor reads them back in that
 * same order. Nullable non-string fields are stored behind a 0/1 presence flag. The getters at the
 * end turn nullable fields into non-null display values, with fallbacks where a field may be
 * missing.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable
import com.lc.lc_484.ui.page.message.NoticeType
import unnamed.DateTimeUtils

data class MessageInfo(
    val id: String? = "",
    val createBy: String? = "",
    val createTime: String? = "",
    val updateBy: String? = "",
    val updateTime: String? = "",
    val sysOrgCode: String? = "",
    val fromUserId: String? = "",
    val toUserId: String? = "",
    val type: String? = "",
    val templateId: String? = "",
    val content: String? = "",
    val izRead: Int? = 0,
    val targetId: String? = "",
    val title: String? = "",
    val description: String? = "",
    val fromUserInfo: FromUserInfo? = null,
    val targetInfo: TargetInfo? = null
) : Parcelable {
    data class FromUserInfo(
        val nickname: String? = "",
        val avatar: String? = "",
        val userId: String? = "",
        val username: String? = ""
    ) : Parcelable {
        /**
         * Reads the four strings in exactly the order writeToParcel writes them, so reordering
         * either side would silently swap fields such as avatar and userId.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(nickname)
            parcel.writeString(avatar)
            parcel.writeString(userId)
            parcel.writeString(username)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The companion is named CREATOR because Android looks up a static field of that name to
         * rebuild the object from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<FromUserInfo> {
            override fun createFromParcel(parcel: Parcel): FromUserInfo {
                return FromUserInfo(parcel)
            }

            override fun newArray(size: Int): Array<FromUserInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class TargetInfo(
        val cover: String? = "",
        val targetId: String? = "",
        val title: String? = "",
        val type: String? = ""  // novel post
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(cover)
            parcel.writeString(targetId)
            parcel.writeString(title)
            parcel.writeString(type)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Both checks compare exactly and are case-sensitive, so a null type or any other value
         * makes both return false.
         */
        fun isNovelType(): Boolean {
            return type == "novel"
        }

        fun isCommentType(): Boolean {
            return type == "post"
        }

        companion object CREATOR : Parcelable.Creator<TargetInfo> {
            override fun createFromParcel(parcel: Parcel): TargetInfo {
                return TargetInfo(parcel)
            }

            override fun newArray(size: Int): Array<TargetInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each flagged read takes an int first: 0 means null and nothing more was written, and any
     * other value means the payload follows. For example, izRead = 1 is stored as the ints 1, 1,
     * while a null izRead is stored as a single 0.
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
        parcel.readString(),
        parcel.readString(),
        with(parcel) { if (readInt() == 0) null else readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        with(parcel) { if (readInt() == 0) null else FromUserInfo.CREATOR.createFromParcel(this) },
        with(parcel) { if (readInt() == 0) null else TargetInfo.CREATOR.createFromParcel(this) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(createBy)
        parcel.writeString(createTime)
        parcel.writeString(updateBy)
        parcel.writeString(updateTime)
        parcel.writeString(sysOrgCode)
        parcel.writeString(fromUserId)
        parcel.writeString(toUserId)
        parcel.writeString(type)
        parcel.writeString(templateId)
        parcel.writeString(content)
        // The flag is needed because writeInt cannot hold null, and the reader needs it to tell a
        // null izRead apart from the value 0.
        if (izRead == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(izRead)
        }
        parcel.writeString(targetId)
        parcel.writeString(title)
        parcel.writeString(description)
        // The nested object is written inline after its flag, with no class name, so the
        // constructor has to call FromUserInfo.CREATOR directly at this same position.
        fromUserInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        targetInfo.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageInfo> {
        override fun createFromParcel(parcel: Parcel): MessageInfo {
            return MessageInfo(parcel)
        }

        override fun newArray(size: Int): Array<MessageInfo?> {
            return arrayOfNulls(size)
        }
    }

    // 安全获取标题
    val safeTitle: String
        get() {
            // Falls back to the sender's nickname only when the title is null, so an empty title
            // stays empty.
            return title ?: fromUserInfo?.nickname ?: ""
        }

    // 安全获取描述
    val safeDesc: String
        get() {
            // Content is shown only when description is null; an empty description is still
            // returned as it is.
            return description ?: content ?: ""
        }

    // 获取内容
    val safeContent: String
        get() {
            return content ?: ""
        }

    // 安全获取相对时间
    val safeRelativeTime: String
        get() {
            // A null createTime is passed on as an empty string, so getRelativeTime always
            // receives a non-null argument.
            return DateTimeUtils.getRelativeTime(createTime ?: "")
        }

    // 安全获取原始时间
    val safeTime: String
        get() {
            return createTime ?: ""
        }

    // 安全获取消息类型
    val safeNoticeType: NoticeType?
        get() {
            // Gives null when type is null and otherwise returns whatever NoticeType.fromType maps
            // the string to.
            return type?.let { NoticeType.fromType(it) }
        }

    // 安全获取头像
    val safeAvatar: String
        get() {
            return fromUserInfo?.avatar ?: ""
        }

    // 安全获取已读状态
    val isSafeRead: Boolean
        get() {
            // Only the value 1 counts as read, so null, 0 or any other number gives false.
            return izRead == 1
        }

}
