/*
 * All is selected only when the active list is non-empty and the delete list has the same size.
 */
package com.lc.lc_484.viewmodel

import com.lc.lc_484.model.response.NovelInfo

/** 是否全选状态 */
internal fun isAllSelected(
    isEditingReadingPreferences: Boolean,
    bookshelfList: List<NovelInfo>,
    readRecordList: List<NovelInfo>,
    bookDeleteList: List<NovelInfo>
): Boolean {
    val list = if (isEditingReadingPreferences) readRecordList else bookshelfList
    return list.isNotEmpty() && bookDeleteList.size == list.size
}
