/*
 * Holds one hot-search keyword record and converts it to and from an Android Parcel. writeToParcel
 * writes the fields in declaration order, with searchCount encoded as a presence flag optionally
 * followed by its value. Creator.createFromParcel reads them back in the same sequence, so
 * reordering either side shifts every later read.
 */
package com.lc.lc_484.model.response.video

import android.os.Parcel
import android.os.Parcelable

data class SearchHots(
	val id: String? = "",
	val createBy: String? = "",
	val createTime: String? = "",
	val updateBy: String? = "",
	val updateTime: String? = "",
	val sysOrgCode: String? = "",
	val keyword: String? = "",
	val searchCount: Int? = 0,
	val localeCode: String? = "",
	val type: String? = ""
) : Parcelable {

	class Creator : Parcelable.Creator<SearchHots> {
		/**
		 * The flag is read first, and the count is read only when the flag is non-zero. The two
		 * strings that follow stay aligned only because the writer skips the value when it is
		 * null.
		 */
		override fun createFromParcel(source: Parcel) = SearchHots(
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			if (source.readInt() == 0) null else source.readInt(),
			source.readString(),
			source.readString()
		)

		override fun newArray(size: Int): Array<SearchHots?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SearchHots> = Creator()
	}

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(id)
		writeString(createBy)
		writeString(createTime)
		writeString(updateBy)
		writeString(updateTime)
		writeString(sysOrgCode)
		writeString(keyword)
		// Presence flag, followed by the value only when it is set
		writeInt(if (searchCount == null) 0 else 1)
		searchCount?.let { writeInt(it) }
		// These two strings come after the variable-length count block.
		writeString(localeCode)
		writeString(type)
	}
}
