/*
 * Draws a capsule-shaped button whose gradient colours, gradient direction and text colour come
 * from a PillButtonStyle, with an optional leading icon and a label that shrinks to fit. A Box
 * applies, in order, the dimming alpha, the pill clip, the gradient fill and a ripple-free click
 * handler. A padded Row inside centres the icon and text with 6dp between them. Disabling the
 * button both dims it and passes enabled into the click modifier.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.theme.PillButtonStyle

/**
 * 圆形渐变按钮
 */
@Composable
fun GradientPillButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: PillButtonStyle,
    fontSize: TextUnit = 14.sp,
    fontWeight: FontWeight = FontWeight.W600,
    horizontalPadding: Dp = 12.dp,
    minFontSize: TextUnit = 9.sp,
    singleLine: Boolean = false,
    iconRes: Int? = null,      // 可选图标资源
    iconSize: Dp = 18.dp       // 图标大小，默认18dp
) {
    // RoundedCornerShape(50) gives each corner 50 percent of the smaller side, so a 40dp-tall
    // button gets 20dp corners and fully round ends at any width.
    val pillShape = RoundedCornerShape(50)
    // Modifier order matters here: alpha wraps everything drawn after it, so at 0.45 the gradient,
    // icon and text all fade together, and clipping before the background keeps the gradient
    // inside the pill.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.45f)
            .clip(shape = pillShape)
            .roundedBackground(
                colors = style.backgroundColors,
                radius = 999.dp, // 胶囊按钮设置超大radius，配合clip形成标准Pill形状
                orientation = style.gradientOrientation,
            )
            .onClickNoRipple(enabled = enabled, onClick = onClick), // 无波纹点击
        contentAlignment = Alignment.Center
    ) {
        // 水平排列容器，分别放置图标和文本，方便精确控制间距
        Row(
            modifier = Modifier.padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 可选图标：当传入了有效的 iconRes 时才显示
            if (iconRes != null) {
                // The null contentDescription makes accessibility services treat the icon as
                // decorative and rely on the label text alone.
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize) // 使用可自定义的图标大小
                )
            }
            // 文字内容，通过AutoSizeText实现自动适配大小
            AutoSizeText(
                style = TextStyle(
                    color = style.textColor,
                    fontWeight = fontWeight,
                    textAlign = TextAlign.Center,
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
                maxFontSize = fontSize, // fontSize作为最大字体大小
                minFontSize = minFontSize, // 最小字体，避免过小
                maxLines = 1,
                padding = 0.dp,
                text = text
            )
        }
    }
}
