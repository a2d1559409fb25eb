package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Resolves the grid span of the item at the given index.
class ItemSpanLookup(
    val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> @JvmSuppressWildcards GridItemSpan {
    /**
     * The grid's scope is passed through unchanged; index must be within items or the lookup
     * throws.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
