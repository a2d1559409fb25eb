/*
 * Turns a list index into a lazy-list key by passing both the index and its list item to the
 * supplied key function.
 */
package com.lc.lc_484.ui.page

private class NovelListIndexedKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any { override fun invoke(index: Int): Any = key(index, items[index]) }
