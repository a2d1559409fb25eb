/*
 * Adds a dashed rounded-rectangle outline drawn behind a composable's content. Stroke width and
 * corner radius are converted from dp to pixels with the current density, while the dash pattern
 * is fixed in pixels.
 */
package com.lc.lc_484.ext

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// 虚线 Modifer
fun Modifier.dashedBorder(
    strokeWidth: Dp = 2.dp,
    color: Color = Color(0xFFDCDCF0),
    cornerRadiusDp: Dp = 10.dp
) = composed {
    val cornerRadius = cornerRadiusDp
    val density = LocalDensity.current
    // The density is read inside composed because LocalDensity can only be read during
    // composition.
    val strokeWidthPx = density.run { strokeWidth.toPx() }
    val cornerRadiusPx = density.run { cornerRadius.toPx() }

    this.then(
        Modifier.drawWithCache {
            // The outline follows the full draw size, and the stroke is centred on that edge, so
            // half its width lies outside the bounds.
            onDrawBehind {
                val strokeStyle = Stroke(
                    width = strokeWidthPx,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                )
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(cornerRadiusPx),
                    style = strokeStyle
                )
            }
        }
    )
}
