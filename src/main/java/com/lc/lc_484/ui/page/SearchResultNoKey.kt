/*
 * Item function that ignores its argument and returns null for every item.
 */
package com.lc.lc_484.ui.page

private object SearchResultNoKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
