/*
 * Looks up the item at an index and returns the content type that the given function gives for it.
 */
package com.lc.lc_484.ui.page.tab

internal class TabPlayletCenterContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
