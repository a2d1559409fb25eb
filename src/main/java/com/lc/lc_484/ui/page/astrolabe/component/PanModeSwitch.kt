/*
 * Renders the chart-style toggle as a pill-shaped row with one PanModeButton per entry of
 * panModeTitles, so each button's list position is the value it reports back. The caller owns the
 * selected position; the switch only highlights the button whose index equals currentPosition.
 */
package com.lc.lc_484.ui.page.astrolabe.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** 盘面样式：0 = 经典符号盘（ixingpan），1 = 中文盘（ixingpancn）。 */
private val panModeTitles = listOf("经典", "中文")

/**
 * 星盘盘面切换：两个 PanModeButton 并排，选中项高亮，点击回传其位置。
 */
@Composable
fun PanModeSwitch(
    currentPosition: Int,
    onPositionChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .background(color = Color(0xFFF5F5F5), shape = RoundedCornerShape(14.dp))
            .padding(2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Tapping the button that is already selected does nothing, so onPositionChange fires only
        // on a real change; a currentPosition outside 0..1 highlights no button.
        panModeTitles.forEachIndexed { index, title ->
            PanModeButton(
                text = title,
                selected = currentPosition == index,
                onClick = { if (currentPosition != index) onPositionChange(index) }
            )
        }
    }
}
