package com.lc.lc_484.ui.page

// Resolves the key of the item at the given index.
class ItemKeyLookup(
    val key: (Any?) -> Any,
    val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must be within items, and key must return non-null for every element.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
