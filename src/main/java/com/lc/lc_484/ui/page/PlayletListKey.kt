/*
 * Maps an index to the key computed from the list item there.
 */
package com.lc.lc_484.ui.page

private class PlayletListKey(
    private val key: (item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index]) }
