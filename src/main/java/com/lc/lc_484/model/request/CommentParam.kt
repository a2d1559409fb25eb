/*
 * Holds comment fields in a Parcelable data class: five nullable strings plus an optional Float
 * score. writeToParcel and CREATOR read and write in the same order. The score is preceded by an
 * int flag so that null can be told apart from a real value.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Stable

/**
 * 评论参数
 *
 * @property targetType 评论的目标类型。
 * @property targetId 评论的目标ID。
 * @property parentId 评论回复的目标评论ID。
 * @property rootId 当前正在回复的评论顶层评论ID。
 * @property content 评论内容
 * @property score 评分。
 * @constructor Create empty Comment param
 */
@Stable
data class CommentParam(
    val targetType: String? = "",
    val targetId: String? = "",
    val parentId: String? = "",
    val rootId: String? = "",
    val content: String? = "",
    val score: Float? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommentParam> {
            override fun createFromParcel(parcel: Parcel) = CommentParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readFloat() },
            )

            override fun newArray(size: Int) = arrayOfNulls<CommentParam?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.let {
        it.writeString(targetType)
        it.writeString(targetId)
        it.writeString(parentId)
        it.writeString(rootId)
        it.writeString(content)
        if (score == null) {
            it.writeInt(0)
        } else {
            it.writeInt(1)
            it.writeFloat(score)
        }
    }
}
