/*
 * Turns a per-item key function into a per-index one over items.
 */
package com.lc.lc_484.ui.page.welfare_center

private class ItemKeyAt(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
