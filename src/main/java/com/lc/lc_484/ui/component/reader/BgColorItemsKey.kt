/*
 * Builds a per-index key lambda, calling key with the index and items[index].
 */
package com.lc.lc_484.ui.component.reader

fun LocalBgColorItemsKey(key: (Int, Any) -> Any, items: List<Long>) = { index: Int ->
    key(index, items[index])
}
