/*
 * Wraps a per-item span lambda so the grid can ask for a span by index. The item is read from the
 * list first, then passed on with the grid's span scope.
 */
package com.lc.lc_484.ui.component.video

/**
 * Grid item span function.
 */
private class EpisodeGridItemSpan<T>(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, T) -> androidx.compose.foundation.lazy.grid.GridItemSpan,
    private val items: List<T>
) : ((androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> androidx.compose.foundation.lazy.grid.GridItemSpan) {
    override fun invoke(
        scope: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope,
        index: Int
    ): androidx.compose.foundation.lazy.grid.GridItemSpan = span(scope, items[index])
}
