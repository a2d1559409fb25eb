/*
 * Draws one chip of a selectable string list inside a lazy list. A shared MutableIntState holds
 * the selected index. Clicking a chip writes its own index there through SelectItemAction. Each
 * chip reads that state while composing, so every chip recomposes with its new colors.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f7

class SelectableItemContent(private val items: List<String>, private val selectedIndex: MutableIntState) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // This throws if the index is outside items, so callers must pass indices from this same
        // list.
        val item = items[index]
        val isSelected = selectedIndex.intValue == index
        val backgroundColor = if (isSelected) red_E93A36 else white_f7
        val textColor = if (isSelected) white else gray_9

        // Keyed on index so that a slot reused for another position gets a new action, rather than
        // one that still selects the old index.
        val selectItemAction = remember(index) { SelectItemAction(index, selectedIndex) }

        Box(
            modifier = with(ClickableModifiers) {
                Modifier
                    .width(60.dp)
                    .height(24.dp)
                    .onClickNoRipple(onClick = selectItemAction)
            }
                .roundedBackground(
                    color = backgroundColor
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = item,
                style = AppTypography.whiteTextStyle.copy(color = textColor, fontSize = 13.sp)
            )
        }
    }
}
