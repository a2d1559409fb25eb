/*
 * Gives every tab the content type null, so all tabs count as one type.
 */
package com.lc.lc_484.ui.component

internal class VerticalTabItemContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
