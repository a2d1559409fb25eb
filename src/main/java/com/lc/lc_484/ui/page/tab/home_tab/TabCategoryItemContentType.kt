/*
 * Supplies a lazy-list contentType function that returns null for every index.
 */
package com.lc.lc_484.ui.page.tab.home_tab

/**
 * @Description: 列表条目的内容类型，始终为 null
 */
class TabCategoryItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item throws for an out-of-range index.
        items[index]
        return null
    }
}
