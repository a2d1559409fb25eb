/*
 * Adapts a per-item content-type lambda into a lookup by index over the given list.
 */
package com.lc.lc_484.ui.component.video

/**
 * Grid item content type function.
 */
private class EpisodeGridContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
