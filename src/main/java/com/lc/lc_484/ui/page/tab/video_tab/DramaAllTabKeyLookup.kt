/*
 * Turns a list index into an item key by passing items[index] to key.
 */
package com.lc.lc_484.ui.page.tab.video_tab

class DramaAllTabKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = key(items[it])
}
