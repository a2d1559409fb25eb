/*
 * Adapts an item-based span function to the index-based form a lazy grid calls. The span scope is
 * passed through unchanged, and the index is swapped for its list element.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class PlayletListSpan(
    private val span: LazyGridItemSpanScope.(item: Any?) -> GridItemSpan,
    private val items: List<*>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        itemScope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span.invoke(itemScope, items.get(index))
}
