/*
 * Draws one tab of a horizontal lazy list. It casts the item at index to String and passes it to
 * HorizontalTabItem together with the selection flag, colors, paddings and minimum width. A tap
 * calls onTabChange with this tab's index.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

internal class HorizontalTabItemContent(
    private val items: List<Any>,
    private val selectedTabIndex: Int,
    private val selectedTextColor: Color,
    private val unSelectedTextColor: Color,
    private val tabHorizontalPadding: Dp,
    private val tabVerticalPadding: Dp,
    private val tabMinWidth: Dp,
    private val generousTap: Boolean,
    private val onTabChange: (Int) -> Unit
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        // A non-String item makes this cast throw.
        val title = items[index] as String
        HorizontalTabItem(
            title = title,
            isSelected = index == selectedTabIndex,
            selectedColor = selectedTextColor,
            unselectedColor = unSelectedTextColor,
            horizontalPadding = tabHorizontalPadding,
            verticalPadding = tabVerticalPadding,
            minWidth = tabMinWidth,
            enabled = generousTap,
            onClick = { onTabChange(index) }
        )
    }
}
