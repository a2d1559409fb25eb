/*
 * Maps an index to a content type by applying the per-item function to items[index].
 */
package com.lc.lc_484.ui.page.welfare_center

private class ItemContentTypeAt(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
