/*
 * Adapts a span function that takes the grid scope, an index and a TagModel into the index-only
 * form, fetching the TagModel from items first.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.lc.lc_484.model.response.TagModel

class GridIndexedSpan(
    private val span: (LazyGridItemSpanScope, Int, TagModel) -> GridItemSpan,
    private val items: List<TagModel>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
