/*
 * Builds a lazy-list key for an index from that index and its item.
 */
package com.lc.lc_484.ui.page

class RankingItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
): (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
