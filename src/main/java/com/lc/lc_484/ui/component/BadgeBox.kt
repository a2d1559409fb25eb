/*
 * Draws a numeric badge over arbitrary content. CustomBadgeBox stacks the caller's content in a
 * Box and, when count is positive, places a CustomBadge at the top-end corner, shifted by offsetX
 * and offsetY. CustomBadge sizes a rounded background by digit count and caps the shown number at
 * maxCount. The wrapper's defaults (20.dp size, 9.sp font) differ from CustomBadge's own (14.dp,
 * 10.sp), so calling either gives a different look.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 自定义徽标容器
 * 可以在任何组件上添加自定义徽标
 */
@Composable
fun CustomBadgeBox(
    count: Int,
    modifier: Modifier = Modifier,
    size: Dp = 20.dp,
    fontSize: TextUnit = 9.sp,
    maxCount: Int = 99,
    backgroundColor: Color = Color.Red,
    textColor: Color = Color.White,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // The caller's modifier goes on the outer Box, while the badge starts from a fresh Modifier,
    // so its alignment and offset act only inside this Box.
    Box(modifier = modifier) {
        content()
        
        // 在右上角显示徽标
        if (count > 0) {
            // Box draws later children over earlier ones, and zIndex(1f) raises the badge further,
            // so it stays on top of the content.
            CustomBadge(
                count = count,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset(x = offsetX, y = offsetY)
                    .zIndex(1f),
                size = size,
                fontSize = fontSize,
                maxCount = maxCount,
                backgroundColor = backgroundColor,
                textColor = textColor
            )
        }
    }
}

@Composable
fun CustomBadge(
    count: Int,
    modifier: Modifier = Modifier,
    size: Dp = 14.dp,
    fontSize: TextUnit = 10.sp,
    maxCount: Int = 99,
    backgroundColor: Color = Color.Red,
    textColor: Color = Color.White
) {
    // Zero or negative counts render nothing, so CustomBadge is also safe to call directly.
    if (count > 0) {
        // Padding comes after background, so for counts of 10 or more the 6.dp margins fall inside
        // the coloured shape; CircleShape on a box wider than tall gives a pill.
        Box(
            modifier = modifier
                .wrapContentSize()
                .then(
                    if (count < 10) {
                        // 小于 10 的数字，使用固定尺寸
                        Modifier.width(size)
                    } else {
                        // 大于等于 10 的数字，自适应宽度但不小于 size
                        Modifier.defaultMinSize(minWidth = size)
                    }
                )
                .background(
                    color = backgroundColor,
                    shape = CircleShape
                )
                .then(
                    if (count < 10) {
                        // An empty Modifier leaves the chain unchanged for single digits.
                        Modifier
                    } else {
                        // 大于等于 10 的数字，添加左右边距
                        Modifier.padding(horizontal = 6.dp, vertical = 0.dp)
                    }
                ),
            contentAlignment = Alignment.Center
        ) {
            // With maxCount 99, a count of 150 shows "99+" and a count of 99 shows "99"; the width
            // branch still uses the raw count.
            val text = if (count > maxCount) "$maxCount+" else count.toString()
            Text(
                text = text,
                color = textColor,
                fontSize = fontSize,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                lineHeight = fontSize,  // 固定行高等于字体大小
                maxLines = 1  // 限制最多 1 行
            )
        }
    }
}
