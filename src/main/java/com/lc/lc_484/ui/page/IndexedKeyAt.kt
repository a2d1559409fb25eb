/*
 * Turns a key function over an index and a TagModel into one taking only an index into items.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.TagModel

class IndexedKeyAt(
    private val key: (Int, TagModel) -> Any,
    private val items: List<TagModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
