/*
 * Draws a capsule-shaped progress bar on a Canvas: a full-size rounded background first, then a
 * rounded foreground sized by progress clamped to 0..1, filling from the left when horizontal or
 * from the bottom when vertical.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color

@Composable
fun ZLinearProgressIndicator(
    modifier: Modifier = Modifier,
    isVertical: Boolean = false,
    progress: Float,
    color: Color,
    backgroundColor: Color = Color(0xFFF2F2F2)
) {
    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height

        // 圆角半径设为宽度的一半，实现胶囊效果
        val radius = width / 2
        // The radius comes from width in both orientations, so a vertical bar 8 wide gets radius
        // 4.
        val cornerRadius = CornerRadius(radius)

        // 1. 绘制背景
        drawRoundRect(
            color = backgroundColor,
            size = size,
            cornerRadius = cornerRadius
        )

        if (isVertical) {
            // 2. 绘制前景 (竖向，从底部向上)
            val p = progress.coerceIn(0f, 1f)
            // With height 100 and progress 0.3, progressHeight is 30 and topLeft y is 70, so only
            // the bottom 30 is filled.
            val progressHeight = p * height
            drawRoundRect(
                color = color,
                topLeft = Offset(0f, height - progressHeight),
                size = Size(width, progressHeight),
                cornerRadius = cornerRadius
            )
        } else {
            // 2. 绘制前景 (横向)
            drawRoundRect(
                color = color,
                size = Size(width * progress.coerceIn(0f, 1f), height),
                cornerRadius = cornerRadius
            )
        }
    }
}
