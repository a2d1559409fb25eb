/*
 * Turns an item function into a lookup by list index that returns the item's content type.
 */
package com.lc.lc_484.ui.component.video

class CommentItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
