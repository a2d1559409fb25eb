/*
 * Turns an item list and a span function into the per-index span lambda that a lazy grid asks for.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 按索引取出条目，并交给 span 函数计算该项所占的网格跨度。
 */
internal class HotSearchGridSpan(
    private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope is passed on so the span function can read the grid's line sizes.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
