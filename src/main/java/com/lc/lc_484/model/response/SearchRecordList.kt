package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Element equality comes from the data class, so contains, indexOf, lastIndexOf and
 * remove(element) match an item only when all nine fields are equal. These overrides pass straight
 * through to ArrayList.
 */
class SearchRecordList: ArrayList<SearchRecordList.SearchRecordItem>() {
    override fun contains(element: SearchRecordItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SearchRecordItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SearchRecordItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: SearchRecordItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): SearchRecordItem {
        return super.removeAt(index)
    }

    data class SearchRecordItem(
        val id: String?,
        val createBy: String?,
        val createTime: String?,
        val updateBy: String?,
        val updateTime: String?,
        val sysOrgCode: String?,
        val keyword: String?,
        val searchCount: Int?,
        val localeCode: String?
    ):Parcelable {
        /**
         * Reads must follow the exact order of writeToParcel. Swapping two fields misaligns every
         * later read.
         */
        class Creator : Parcelable.Creator<SearchRecordItem> {
            /**
             * Create a new instance of the Parcelable class, instantiating it
             * from the given Parcel whose data had previously been written by
             * [Parcelable.writeToParcel].
             *
             * @param source The Parcel to read the object's data from.
             * @return Returns a new instance of the Parcelable class.
             */
            override fun createFromParcel(source: Parcel): SearchRecordItem =
                SearchRecordItem(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString()
                )

            /**
             * Create a new array of the Parcelable class.
             *
             * @param size Size of the array.
             * @return Returns an array of the Parcelable class, with every entry
             * initialized to null.
             */
            override fun newArray(size: Int): Array<out SearchRecordItem?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SearchRecordItem> = Creator()
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable
         * instance's marshaled representation. For example, if the object will
         * include a file descriptor in the output of [.writeToParcel],
         * the return value of this method must include the
         * [.CONTENTS_FILE_DESCRIPTOR] bit.
         *
         * @return a bitmask indicating the set of special object types marshaled
         * by this Parcelable object instance.
         */
        override fun describeContents(): Int = 0

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written.
         * May be 0 or [.PARCELABLE_WRITE_RETURN_VALUE].
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The order here is the wire format that createFromParcel reads back. Keep the two in
            // step when adding or moving fields.
            dest.writeString(this.id)
            dest.writeString(this.createBy)
            dest.writeString(this.createTime)
            dest.writeString(this.updateBy)
            dest.writeString(this.updateTime)
            dest.writeString(this.sysOrgCode)
            dest.writeString(this.keyword)
            // The nullable Int is written as a presence flag and then the value. null writes [0],
            // and 5 writes [1, 5]. The reader checks the flag before reading the value.
            if (this.searchCount == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this.searchCount)
            }
            dest.writeString(this.localeCode)
        }
    }
}
