/*
 * Draws a semicircular gauge on a Canvas. A gray upper-half track is drawn first, then a gradient
 * arc whose sweep is the clamped progress times 180 degrees, and the text is centred in the same
 * box. The arc's bounding oval spans the whole canvas, so on a square size the lower half of the
 * box stays empty.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gradient_FF2D00
import com.lc.lc_484.ui.theme.gradient_FF6E59
import com.lc.lc_484.ui.theme.white_f0

/**
 * 半圆进度条：上半圆轨道上从左到右画出 [progress]（0..1），[content] 显示在圆心。
 */
@Composable
fun ZCircularHalfProgressBar(
    progress: Float,
    content: String,
    modifier: Modifier = Modifier,
    size: Dp = 60.dp,
    strokeWidth: Dp = 6.dp,
    trackColor: Color = white_f0,
    progressColors: List<Color> = listOf(gradient_FF6E59, gradient_FF2D00),
    textStyle: TextStyle = TextStyle(color = black_3, fontSize = 16.sp, fontWeight = FontWeight.Bold)
) {
    // Clamping keeps the sweep between 0 and 180 degrees: 1.4 draws the full half circle, and -0.2
    // draws no progress.
    val fraction = progress.coerceIn(0f, 1f)
    Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val stroke = strokeWidth.toPx()
            // The oval is inset by half the stroke on every side, so the stroke stays inside the
            // canvas. At the default 60dp size with a 6dp stroke, the oval starts at 3dp and is
            // 54dp wide.
            val arcSize = Size(this.size.width - stroke, this.size.height - stroke)
            val topLeft = Offset(stroke / 2, stroke / 2)
            // 轨道：180° 起，顺时针画到 360°（上半圆）
            drawArc(
                color = trackColor,
                startAngle = 180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = topLeft,
                size = arcSize,
                style = Stroke(width = stroke, cap = StrokeCap.Round)
            )
            // At zero, nothing is drawn over the track. At 0.5 the sweep is 90 degrees, ending at
            // the top. The gradient spans the full canvas width, so a short arc shows only the
            // left-hand colours.
            if (fraction > 0f) {
                drawArc(
                    brush = Brush.horizontalGradient(progressColors),
                    startAngle = 180f,
                    sweepAngle = 180f * fraction,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = Stroke(width = stroke, cap = StrokeCap.Round)
                )
            }
        }
        Text(text = content, style = textStyle)
    }
}
