/*
 * Maps a list index to the key function's result for the comment at that index.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.CommentListInfo

class CommentItemKey(
    private val key: (CommentListInfo) -> Any,
    private val items: List<CommentListInfo>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
