/*
 * Derives an index's content type by applying the supplied function to the list item at that
 * index.
 */
package com.lc.lc_484.ui.page

private class SearchResultListContentType(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index]) }
