/*
 * Maps a list index to a content type by passing items[index] to contentType.
 */
package com.lc.lc_484.ui.page.tab.video_tab

class DramaAllTabContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
