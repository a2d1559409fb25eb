/*
 * Supplies each tab's lazy-list key by passing its index and its item to key.
 */
package com.lc.lc_484.ui.component

internal class CapsuleTabItemKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
