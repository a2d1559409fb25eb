/*
 * Builds a chapter row's list key by passing its index and items[index] to key.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.ChapterInfo

class ChapterTitleKey(
    private val key: (Int, ChapterInfo) -> Any,
    private val items: List<ChapterInfo>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
