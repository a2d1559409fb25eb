/*
 * Holds one tarot card's texts, a negative number and an id, and lets them pass between Android
 * components through a Parcel. writeToParcel writes the eight fields in declaration order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Both sides must
 * therefore change together.
 */
package com.lc.lc_484.model.response.astrolabe

import android.os.Parcel
import android.os.Parcelable

data class TarotInfo(
    val explain: String? = "",
    val love: String? = "",
    val negative: Int? = 0,
    val figure: String? = "",
    val work: String? = "",
    val friend: String? = "",
    val id: Int? = 0,
    val title: String? = ""
) : Parcelable {
    /**
     * Built from id on each access, so id 7 gives "tarot_7" and a null id gives "tarot_null".
     */
    val imageName: String
        get() = "tarot_$id"

    // Nullable ints are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    /**
     * The write order here must match the secondary constructor exactly. Adding or moving a field
     * on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(explain)
        parcel.writeString(love)
        if (negative == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(negative)
        }
        parcel.writeString(figure)
        parcel.writeString(work)
        parcel.writeString(friend)
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    /**
     * TarotResponseInfo also uses this to read each list entry in turn from a shared Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TarotInfo> {
        override fun createFromParcel(parcel: Parcel) = TarotInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<TarotInfo>(size)
    }

}
