/*
 * Holds one bullet-chat entry and converts it to and from an Android Parcel. writeToParcel writes
 * seven strings in declaration order, then a presence flag and progress. Creator.createFromParcel
 * must read in exactly that order, so any field change touches both methods.
 */
package com.lc.lc_484.model.response.video

import android.os.Parcel
import android.os.Parcelable

data class BulletChatInfo(
	val id: String? = "",
	val createBy: String? = "",
	val createTime: String? = "",
	val userId: String? = "",
	val playletId: String? = "",
	val episodeId: String? = "",
	val content: String? = "",
	val progress: Int? = 0
) : Parcelable {

	class Creator : Parcelable.Creator<BulletChatInfo> {
		/**
		 * The first readInt consumes the flag. Progress 5 is stored as 1 then 5 and read back as
		 * 5, while null is stored as a lone 0 and read back as null.
		 */
		override fun createFromParcel(source: Parcel) = BulletChatInfo(
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			if (source.readInt() == 0) null else source.readInt()
		)

		override fun newArray(size: Int): Array<BulletChatInfo?> = arrayOfNulls(size)
	}

	companion object {
		/**
		 * The Android framework looks up this static CREATOR field by name when unparcelling.
		 */
		@JvmField
		val CREATOR: Parcelable.Creator<BulletChatInfo> = Creator()
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		with(dest) {
			writeString(id)
			writeString(createBy)
			writeString(createTime)
			writeString(userId)
			writeString(playletId)
			writeString(episodeId)
			writeString(content)
			// Presence flag, followed by the value only when it is set
			writeInt(if (progress == null) 0 else 1)
			progress?.let { writeInt(it) }
		}
	}
}
