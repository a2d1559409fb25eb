/*
 * Turns a per-item key lambda into a key lookup by index; the index must fall within items.
 */
package com.lc.lc_484.ui.component.video

/**
 * Grid item key function.
 */
private class EpisodeGridItemKey<T>(
    private val key: (T) -> Any?,
    private val items: List<T>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? = key(items[index])
}
