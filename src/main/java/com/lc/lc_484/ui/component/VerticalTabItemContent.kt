/*
 * Draws one row of a vertical tab bar for a lazy list, called with each item's index to show that
 * entry of items. Styling comes from the selectedTabIndex fixed at construction. The selected row
 * gets a white background, a red edge bar and larger bold red text. Tapping the label reports the
 * row's index through onTabChange. The highlight only moves when an instance built with the new
 * index is used.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.theme.Red_E93A36

class VerticalTabItemContent(
    private val items: List<String>,
    private val selectedTabIndex: Int,
    private val onTabChange: (Int) -> Unit
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or get throws.
        val name = items.get(index)
        val isSelected = index == selectedTabIndex
        val nameSize = if (isSelected) 16.sp else 14.sp
        val nameColor = if (isSelected) Red_E93A36 else Color.Black
        val nameFontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal

        Row(
            modifier = Modifier
                .width(92.dp)
                .height(52.dp)
                .background(if (isSelected) Color.White else Color.Transparent),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The bar is only present when the row is selected. With the 20 dp spacer after it,
            // the label starts 24 dp from the left when selected and 20 dp when not.
            if (isSelected) {
                Box(
                    modifier = Modifier
                        .width(4.dp)
                        .height(24.dp)
                        .background(
                            Red_E93A36,
                            shape = RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)
                        )
                )
            }

            Spacer(modifier = Modifier.width(12.dp + 8.dp))
            // Weight 1f gives the label the width that is left, 68 or 72 dp of the 92 dp row. With
            // softWrap off, a long name stays on one line and ends in an ellipsis.
            Text(
                text = name,
                modifier = Modifier
                    .height(52.dp)
                    .weight(1f)
                    .wrapContentHeight(Alignment.CenterVertically)
                    .onClickNoRipple(onClick = remember(onTabChange, index) { {onTabChange(index)}}),
                color = nameColor,
                fontSize = nameSize,
                fontWeight = nameFontWeight,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
            )
        }
    }
}
