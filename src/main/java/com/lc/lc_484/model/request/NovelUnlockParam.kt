/*
 * Carries the chapter and novel IDs for an unlock request, and can cross a Parcel as two nullable
 * strings written and read back in the same order.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 章节解锁请求
 */
data class NovelUnlockParam(
    /**
     * 章节 ID
     */
    val chapterId: String?,
    /**
     * 小说 ID
     */
    val novelId: String?
) : Parcelable {
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // chapterId is written first and novelId second; the reader is positional, so swapping
        // either side swaps the two IDs.
        dest.writeString(chapterId)
        dest.writeString(novelId)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NovelUnlockParam> {
            override fun createFromParcel(parcel: Parcel): NovelUnlockParam {
                return NovelUnlockParam(
                    chapterId = parcel.readString(),
                    novelId = parcel.readString()
                )
            }
            
            override fun newArray(size: Int): Array<NovelUnlockParam?> {
                return arrayOfNulls(size)
            }
        }
    }
}
