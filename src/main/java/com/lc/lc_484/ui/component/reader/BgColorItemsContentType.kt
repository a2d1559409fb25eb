/*
 * Builds a per-index content-type lambda that reads items[index], then returns null.
 */
package com.lc.lc_484.ui.component.reader

fun LocalBgColorItemsContentType(items: List<Long>) = { index: Int ->
    items[index]
    null
}
