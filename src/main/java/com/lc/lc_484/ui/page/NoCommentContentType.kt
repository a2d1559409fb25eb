/*
 * Returns null for any argument, giving every item the same content type.
 */
package com.lc.lc_484.ui.page

object NoCommentContentType : (Any?) -> Void? {
    override fun invoke(index: Any?): Void? = null
}
