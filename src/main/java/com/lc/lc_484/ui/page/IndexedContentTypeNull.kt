package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.TagModel

/**
 * Gives every tag position a null content type.
 */
class IndexedContentTypeNull(
    private val items: List<TagModel>
) : (Int) -> Nothing? {
    override fun invoke(index: Int): Nothing? {
        // The item is read only for its bounds check; no content type is used.
        val _item = items[index]
        return null
    }
}
