/*
 * Draws a filled dot as a Box sized to size, clipped to shape, then filled with color, which by
 * default gives an 8dp red circle.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun RedDot(
    modifier: Modifier = Modifier,
    size: Dp = 8.dp,
    color: Color = Color.Red,
    shape: Shape = CircleShape
) {
    // Clipping before background makes the fill take the shape, and the caller's modifier runs
    // ahead of the size.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(color)
    )
}
