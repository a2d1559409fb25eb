/*
 * Holds an id and two optional strings in a Parcelable data class. writeToParcel writes them and
 * CREATOR rebuilds them in the same positional order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Stable

/**
 * 提交章节的选中数据,
 *
 * @property id 集id
 * @property autoRelease 是否自动放行
 * @property releaseTime 放行时间
 */
@Stable
data class CommitChapterParam(
    val id: String?,
    val autoRelease: String? = "",
    val releaseTime: String? = "",
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommitChapterParam> {
            // Defaults don't apply here: a null written for autoRelease or releaseTime is read
            // back as null, not as an empty string.
            override fun createFromParcel(parcel: Parcel) = CommitChapterParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<CommitChapterParam?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.let {
        it.writeString(id)
        it.writeString(autoRelease)
        it.writeString(releaseTime)
    }
}
