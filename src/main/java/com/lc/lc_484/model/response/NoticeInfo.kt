/*
 * A notification summary with an unread count, a latest message, a title and a type. Each nullable
 * non-string field is parcelled with an int presence flag before it. safeTitle and safeUnreadCount
 * give non-null fallbacks for display.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 接口通知信息响应
 */
data class NoticeInfo(
    val count: Int? = 0,
    val lastMessage: MessageInfo? = null,
    val title: String? = "",
    val type: String? = ""
) : Parcelable {
    /**
     * Each flag is read before the value it guards, so a count of 5 arrives as 1 then 5, and a
     * null count arrives as a single 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else MessageInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count)
        }
        if (lastMessage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            lastMessage.writeToParcel(parcel, flags)
        }
        parcel.writeString(title)
        parcel.writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NoticeInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeInfo {
            return NoticeInfo(parcel)
        }

        override fun newArray(size: Int): Array<NoticeInfo?> {
            return arrayOfNulls(size)
        }
    }
    
    /**
     * 获取安全的标题（非空）
     */
    val safeTitle: String
        get() {
            // Only null falls back to the default label; an empty title stays empty.
            return title ?: "消息"
        }
    
    /**
     * 获取安全的未读消息数（非空）
     */
    val safeUnreadCount: Int
        get() {
            return count ?: 0
        }
}
