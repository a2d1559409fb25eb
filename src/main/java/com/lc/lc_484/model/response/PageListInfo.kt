/*
 * A generic page of API records with paging counters, made Parcelable so a page can be passed
 * between components. writeToParcel writes the record count, then each record with its class, then
 * a presence flag and value for each of the four counters. CREATOR reads them back in that same
 * order.
 */
package com.lc.lc_484.model.response

import android.os.Parcel
import android.os.Parcelable

/*** 接口响应分页数据
 * @param <T>  数据类型
 */
data class PageListInfo<T : Parcelable>(
    var records: List<T> = emptyList(),
    val total: Int? = 0,
    val size: Int? = 0,
    val current: Int? = 0,
    val pages: Int? = 0
) : Parcelable {

    /**
     * 是否有更多数据
     */
    fun hasMore(): Boolean {
        // Null counters count as 0. So current 2 with pages 5 gives true, 5 with 5 gives false,
        // and both null gives false.
        return (current ?: 0) < (pages ?: 0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(records.size)
        records.forEach {
            // writeParcelable stores each record's class name, so the record can be rebuilt
            // without knowing T.
            parcel.writeParcelable(it, flags)
        }
        if (total == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(total)
        }
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size)
        }
        if (current == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(current)
        }
        if (pages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pages)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PageListInfo<*>> {
        override fun createFromParcel(parcel: Parcel): PageListInfo<*> {
            val records = mutableListOf<Parcelable?>()
            val recordsSize = parcel.readInt()
            repeat(recordsSize) {
                // The class loader of PageListInfo is used to resolve each record's stored class
                // name.
                records.add(parcel.readParcelable(PageListInfo::class.java.classLoader))
            }
            // Entries read back as null are kept as they are
            @Suppress("UNCHECKED_CAST")
            val recordList = records as List<Parcelable>
            // Named arguments are evaluated in the order they are written here. That order matches
            // the write order of total, size, current and pages.
            return PageListInfo(
                records = recordList,
                total = if (parcel.readInt() == 0) null else parcel.readInt(),
                size = if (parcel.readInt() == 0) null else parcel.readInt(),
                current = if (parcel.readInt() == 0) null else parcel.readInt(),
                pages = if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PageListInfo<*>?> = arrayOfNulls(size)
    }
}
