package com.lc.lc_484.ui.page

// Resolves the content type of the item at the given index.
class ItemContentTypeLookup(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>
) : (Int) -> @JvmSuppressWildcards Any? {
    /**
     * Index must be within items; a null content type is returned as is.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
