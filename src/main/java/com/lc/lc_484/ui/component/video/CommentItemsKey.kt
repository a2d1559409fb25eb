/*
 * Turns an item key function into a lookup by list index.
 */
package com.lc.lc_484.ui.component.video

class CommentItemsKey(private val key: (Any?) -> Any?, private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(p1: Int) = key(items[p1])
}
