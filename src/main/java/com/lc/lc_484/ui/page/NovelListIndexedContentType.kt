/*
 * Reports a null content type for every list index it is given.
 */
package com.lc.lc_484.ui.page

private class NovelListIndexedContentType(
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
