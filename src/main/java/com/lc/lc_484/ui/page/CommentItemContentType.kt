/*
 * Turns a per-comment content type function into the index-based form a lazy list calls.
 */
package com.lc.lc_484.ui.page

import com.lc.lc_484.model.response.CommentListInfo

class CommentItemContentType(
    private val contentType: (CommentListInfo) -> Any?,
    private val items: List<CommentListInfo>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
