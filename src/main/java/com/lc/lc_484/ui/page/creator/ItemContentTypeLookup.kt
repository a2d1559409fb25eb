/*
 * Adapts a per-item content-type function into a lookup by index into items; an index outside the
 * list throws.
 */
package com.lc.lc_484.ui.page.creator

class ItemContentTypeLookup(
    val contentType: (Any) -> Any?,
    val items:List<Any>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
