/*
 * Draws decorative gradient backgrounds whose sizes come from the parent's measured constraints.
 * The home and login variants both call HomeStyleGradientBackground. It picks a band height,
 * paints a pink linear gradient across the full width, then layers an orange radial glow circle on
 * top near the upper right; clipToBounds cuts off the parts that fall outside.
 * PageGradientBackground only measures its space and passes the maximum width and height to
 * PageGradientBackgroundContent.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lc.lc_484.ui.theme.home_bg_orange
import com.lc.lc_484.ui.theme.home_bg_pink
import com.lc.lc_484.ui.theme.home_bg_pink_fade

/**
 * 页面渐变背景
 * @param modifier 修饰符
 */
@Composable
fun PageGradientBackground(
    modifier: Modifier = Modifier
) {
    // BoxWithConstraints supplies maxWidth and maxHeight to its content lambda, and clipToBounds
    // limits drawing to this box's area.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
    ) {
        PageGradientBackgroundContent(
            maxWidth = maxWidth,
            maxHeight = maxHeight
        )
    }
}

private const val DesignWidth = 375f
private const val DesignHeight = 812f

@Composable
fun HomeTopGradientBackground(
    modifier: Modifier = Modifier
) {
    // Because fraction is null, the fixed 185.dp height is used, and widthScale and scale stay at
    // their default of 1.
    HomeStyleGradientBackground(
        modifier = modifier,
        fraction = null,
        // 首页顶部背景高度
        height = 185.dp
    )
}

@Composable
fun LoginGradientBackground(
    modifier: Modifier = Modifier
) {
    // A non-null fraction takes precedence over height, so a maxHeight of 800.dp gives a 416.dp
    // band. widthScale 1.15 enlarges the glow and shifts it further up, and scale 1.1 raises the
    // glow's centre alpha to about 0.18.
    HomeStyleGradientBackground(
        modifier = modifier,
        fraction = 0.52f,
        height = null,
        widthScale = 1.15f,
        scale = 1.1f
    )
}

@Composable
private fun HomeStyleGradientBackground(
    modifier: Modifier = Modifier,
    fraction: Float?,
    height: Dp?,
    widthScale: Float = 1f,
    scale: Float = 1f
) {
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
    ) {
        // Density converts dp to pixels because the linear gradient's start and end offsets are
        // given in pixels.
        val density = LocalDensity.current
        // 背景高度：优先按比例，其次固定高度
        val backgroundHeight = when {
            // The height is a share of the measured maximum height, so the band follows the screen
            // height.
            fraction != null -> maxHeight * fraction
            height != null -> height
            else -> 185.dp  // 默认使用首页的标准高度
        }

        val rectWidthPx = with(density) { maxWidth.toPx() }
        val rectHeightPx = with(density) { backgroundHeight.toPx() }

        // All glow geometry scales with the width. At 375.dp wide with widthScale 1, the circle is
        // about 569.dp across, sits 15.dp right and about 263.dp up, and so overhangs the top and
        // right edges.
        val base = maxWidth

        // 右上角光晕直径，随宽度缩放
        val ellipseW = base * 1.5173334f * widthScale

        // 光晕中心透明度，随 scale 缩放
        val orangeAlpha = scale * 0.164f

        // 顶部粉色线性渐变
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(backgroundHeight)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            home_bg_pink,
                            home_bg_pink_fade
                        ),
                        start = Offset(rectWidthPx * 0.331f, -rectHeightPx * 0.027f),
                        end = Offset(rectWidthPx * 0.399f, rectHeightPx * 0.784f)
                    )
                )
        )

        // 右上角橙色径向光晕，绘制在粉色渐变之上
        Box(
            modifier = Modifier
                .offset(
                    x = base * 0.04f,
                    y = base * -0.7021333f * widthScale
                )
                .size(ellipseW)
                .background(
                    brush = Brush.radialGradient(
                        0.0f to home_bg_orange.copy(alpha = orangeAlpha),  // 中心最深
                        0.35f to home_bg_orange.copy(alpha = orangeAlpha * 0.45f),
                        0.7f to home_bg_orange.copy(alpha = orangeAlpha * 0.12f),
                        1.0f to home_bg_orange.copy(alpha = 0f)  // 边缘完全透明
                    ),
                    shape = CircleShape
                )
        )

    }
}
