/*
 * Wraps a per-item grid span function as a function of scope and index, so a caller holding only
 * positions gets each item's span.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanLookup(
    val span: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    val items: List<Any>
): Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan {
        // The scope goes in as the first argument, which supplies the receiver of the extension
        // lambda.
        return span(scope, items[index])
    }
}
