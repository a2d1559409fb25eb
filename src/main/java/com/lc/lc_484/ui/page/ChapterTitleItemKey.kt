/*
 * Wraps a key function of index and chapter into the index-only form that lazy lists call.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.ChapterInfo

class ChapterTitleItemKey(
    private val key: (Int, ChapterInfo) -> Any,
    private val items: List<ChapterInfo>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
