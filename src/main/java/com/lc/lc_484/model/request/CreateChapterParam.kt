/*
 * Packs a chapter's fields into an Android Parcel and rebuilds them in the same order, so
 * writeToParcel and createFromParcel must change together.
 */
package com.lc.lc_484.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * chapterNo defaults to -1 rather than null, so an unset number is written with its flag as -1;
 * only an explicit null writes the lone zero flag.
 */
data class CreateChapterParam(var id: String? = null, val title: String?, val chapterNo: Int? = -1, val content: String?, val novelId: String? = null, val status: String? = null, val izVip: String?): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        // A presence flag precedes the chapter number; absent values write only the flag
        chapterNo?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        }?: dest.writeInt(0)
        dest.writeString(content)
        dest.writeString(novelId)
        dest.writeString(status)
        dest.writeString(izVip)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field the Parcelable framework looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<CreateChapterParam> {
        override fun createFromParcel(parcel: Parcel): CreateChapterParam {
            // Reads mirror the write order; the flag is read first and chapterNo only when the
            // flag is nonzero, so 5 round-trips as 1,5 and null as 0.
            return CreateChapterParam(
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreateChapterParam?> {
            return arrayOfNulls(size)
        }
    }
}
