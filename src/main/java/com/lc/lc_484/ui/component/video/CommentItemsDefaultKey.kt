/*
 * Key function that returns null for every item it is given.
 */
package com.lc.lc_484.ui.component.video

object CommentItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(p1: Any?) = null
}
