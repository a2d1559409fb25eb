/*
 * Maps a list index to a key by passing items[index] to key.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.NovelInfo

class ItemsKeyAt(
    private val key: (NovelInfo) -> Any,
    private val items: List<NovelInfo>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
