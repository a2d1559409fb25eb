/*
 * Derives a lazy-list item key from the index and its string.
 */
package com.lc.lc_484.ui.page

class TypeSelectedItemKey(val key: (Int, String) -> Any, val items: List<String>) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }

}
