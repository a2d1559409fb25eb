/*
 * Draws the grid cell at an index by casting that item to MenuItem and showing its label and
 * value.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

class MenuItemContent(
    val items:List<Any>
) {
    @Composable
    fun LazyGridItemScope.invoke(index: Int)
    {
        // Any entry that is not a MenuItem throws ClassCastException here.
        val item = items[index] as MenuItem
        MenuItemView(label = item.label, value = item.value)
    }
}
