/*
 * Turns a two-argument key builder into a per-index key function for a lazy list.
 */
package com.lc.lc_484.ui.page.tab.home_tab

/**
 * @Description: 按下标和对应元素生成列表条目的 key
 */
class TabCategoryItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
