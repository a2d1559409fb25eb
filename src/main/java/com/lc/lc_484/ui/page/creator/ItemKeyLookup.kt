/*
 * Turns a per-item key function into a lookup by position in items.
 */
package com.lc.lc_484.ui.page.creator

class ItemKeyLookup(
    val keyValue: (Any) -> Any,
    val items: List<Any>
): Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return keyValue(items[index])
    }
}
