/*
 * Renders the comment at a list index with CommentItemView, looking it up in the items list given
 * at construction; an out-of-range index throws.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lc.lc_484.model.response.CommentListInfo

class CommentItemContent(
    private val items: List<CommentListInfo>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        CommentItemView(
            info = item,
        )
    }
}
