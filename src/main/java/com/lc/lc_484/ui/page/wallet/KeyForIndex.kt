/*
 * Calls key with an index and the item at that index.
 */
package com.lc.lc_484.ui.page.wallet

class KeyForIndex(
    private val key: (Int, Any?) -> Any,
    private val items: List<String>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
