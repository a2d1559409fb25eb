/*
 * Returns a null content type for each index after reading its item.
 */
package com.lc.lc_484.ui.page

class RankingItemContentType(
    private val items: List<Any?>
):(Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
