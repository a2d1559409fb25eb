/*
 * Turns a span lambda that needs the item into the form that takes a scope and an index, by
 * fetching the item at that position.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemsIndexedSpan(
    private val span: LazyGridItemSpanScope.(Int, String) -> GridItemSpan,
    private val items: List<String>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {

    /**
     * If the index falls outside items, this throws before span runs.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = scope.span(index, items[index])
}
