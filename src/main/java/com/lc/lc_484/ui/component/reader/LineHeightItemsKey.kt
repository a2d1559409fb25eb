/*
 * Builds a per-index key lambda, calling key with the index and items[index].
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.ui.graphics.painter.Painter

fun LocalLineHeightItemsKey(key: (Int, Any) -> Any, items: List<Painter>) = { index: Int ->
    key(index, items[index])
}
