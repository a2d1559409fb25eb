/*
 * Draws one selectable amount cell for a lazy grid. invoke reads the amount string at the given
 * index and compares that index with the stored selected index. That single flag sets the box
 * fill, the border and the text colour. A tap reports the cell's index through onAmountSelected.
 * The cell keeps no state of its own, so the highlight only moves when the caller builds it again
 * with a new selectedAmountIndex.
 */
package com.lc.lc_484.ui.page.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white_f7

private class ItemsIndexedItem(
    private val items: List<String>,

    private val selectedAmountIndex: Int,

    private val thisColumn: ColumnScope,

    private val onAmountSelected: (index: Int) -> Unit

) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val amount = items[index]
        // Selection is by position, not by value: with selectedAmountIndex 2, only the third cell
        // is highlighted, even if other cells hold the same amount.
        val selected: Boolean = (selectedAmountIndex == index)
        Box(
            modifier = with(ClickableModifiers) {
                Modifier
                    .then(thisColumn.run { Modifier.weight(1f) })
                    .height(64.dp)
                    .onClickNoRipple {
                        onAmountSelected(index)
                    }
                    .background(
                        if (selected) Color(0xFFfff0f0) else white_f7,
                        RoundedCornerShape(8.dp)
                    )
                    .border(
                        if (selected) 1.dp else 0.dp,
                        if (selected) red_E93A36 else Color.Transparent,
                        RoundedCornerShape(8.dp)
                    )
            },
            contentAlignment = Alignment.Center
        ) {
            // The amount string is passed as the format argument of amount_yuan_format. Red text
            // marks the selected cell and gray marks the others.
            Text(
                text = stringResource(R.string.amount_yuan_format, amount),
                style = AppTypography.black3TextStyle.copy(
                    color = if (selected) red_E93A36 else gray_9,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )
            )
        }
    }
}
