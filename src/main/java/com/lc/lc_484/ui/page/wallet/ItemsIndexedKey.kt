/*
 * Turns a key lambda that takes an index and an item into an index-only function by looking up
 * items[index].
 */
package com.lc.lc_484.ui.page.wallet

private class ItemsIndexedKey(
    private val key: (index: Int, item: String) -> Any,
    private val items: List<String>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any = key(index, items[index])
}
