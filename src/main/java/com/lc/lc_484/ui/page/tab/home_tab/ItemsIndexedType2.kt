/*
 * Gives every list position a null content type, so all items fall into one shared type for reuse.
 */
package com.lc.lc_484.ui.page.tab.home_tab

/** Default content type of `itemsIndexed`: reads the item and always yields null. */
internal class ItemsIndexedType2(
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
