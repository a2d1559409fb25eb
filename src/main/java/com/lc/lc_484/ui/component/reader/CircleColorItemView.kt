/*
 * Draws one round colour swatch for the reader background picker, with a selection ring and a
 * click that shows no ripple.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.read_sun_focus_352808

/**
 * 阅读背景色圆形色块：选中时外圈描边。
 */
@Composable
fun CircleColorItemView(
    modifier: Modifier = Modifier,
    color: Color,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Modifier order sets the layout. Clip and click cover the full 32dp circle, and the 2dp ring
    // lies on its edge. The 3dp padding leaves a gap, then the colour fill with a faint
    // translucent dark outline fills the inner circle. When unselected the ring is only
    // transparent, so the swatch never changes size.
    Box(
        modifier = with(ClickableModifiers) {
            modifier
                .size(32.dp)
                .clip(CircleShape)
                .onClickNoRipple(onClick = onClick)
        }
            .border(
                width = 2.dp,
                color = if (isSelected) read_sun_focus_352808 else Color.Transparent,
                shape = CircleShape
            )
            .padding(3.dp)
            .background(color = color, shape = CircleShape)
            .border(width = 0.5.dp, color = Color(0x1A000000), shape = CircleShape)
    )
}
