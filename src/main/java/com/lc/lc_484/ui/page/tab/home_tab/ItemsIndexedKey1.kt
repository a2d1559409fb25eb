/*
 * Turns a list position into an item key by looking up the item and passing both to key.
 */
package com.lc.lc_484.ui.page.tab.home_tab

/** Adapts the 2-arg [key] lambda to the 1-arg form [LazyListScope.items] expects. */
internal class ItemsIndexedKey1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
