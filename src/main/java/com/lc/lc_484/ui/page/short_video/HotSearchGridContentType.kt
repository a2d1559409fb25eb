/*
 * Returns a null content type for every index, after reading that index.
 */
package com.lc.lc_484.ui.page.short_video

internal class HotSearchGridContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
