/*
 * Builds a per-index content-type lambda that reads items[index], then returns null.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.ui.graphics.painter.Painter

fun LocalLineHeightItemsContentType(items: List<Painter>) = { index: Int ->
    items[index]
    null
}
