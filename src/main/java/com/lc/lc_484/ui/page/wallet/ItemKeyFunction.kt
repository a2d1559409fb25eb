/*
 * Builds an item's key by passing its index and list entry to the given function.
 */
package com.lc.lc_484.ui.page.wallet

class ItemKeyFunction(private val key: Function2<Int, String, Any>, private val items: List<String>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
