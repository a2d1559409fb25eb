/*
 * Turns an item list and a key function into a per-index lazy-grid key lambda.
 */
package com.lc.lc_484.ui.page.short_video

/**
 * 按索引取出条目，并连同索引一起交给 key 函数计算该项的 key。
 */
internal class HotSearchGridKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
