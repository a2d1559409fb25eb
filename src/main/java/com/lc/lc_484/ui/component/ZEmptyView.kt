/*
 * Draws an empty-state placeholder: an optional image stacked above a gray message, both centered.
 * Two variants share this layout. One fills the width at a fixed height, so it can sit inside a
 * larger screen. The other fills all the space its parent allows. Both default the message to a
 * localized string resource and use the same image and content description. The full-screen
 * variant uses a larger image, a wider gap and bigger text.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.Gray_9

/**
 * 通用空状态组件
 *
 * 特点：
 * 1. 可选显示图片（通过布尔参数控制）
 * 2. 可自定义提示文字（文案参数化）
 * 3. 占位高度参数化
 *
 * @param modifier Modifier 外部传入的样式
 * @param message String 空状态提示文字（支持多语言）
 * @param showImage Boolean 是否显示图片（默认显示）
 * @param imageSize Dp 图片大小（默认 80dp）
 * @param containerHeight Dp 容器高度（默认 300dp，用于占位）
 */
@Composable
fun ZEmptyView(
    modifier: Modifier = Modifier,
    message: String = stringResource(R.string.status_no_data),
    showImage: Boolean = true,
    imageSize: Dp = 80.dp,
    containerHeight: Dp = 300.dp
) {
    // The caller's modifier comes first, so fillMaxWidth and height are applied after it; with the
    // default 300.dp the box is 300dp tall and centers the column within it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(containerHeight),
        contentAlignment = Alignment.Center
    ) {
        // The column only wraps its children, so the centering on screen comes from the Box's
        // contentAlignment rather than this arrangement.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 可选图片
            if (showImage) {
                // The image is drawn as a square with imageSize on each side, for example 80dp by
                // 80dp by default.
                Image(
                    painter = painterResource(R.mipmap.img_empty),
                    contentDescription = stringResource(R.string.desc_empty_state),
                    modifier = Modifier.size(imageSize)
                )

                // The spacer is inside the if, so with showImage false no gap is left above the
                // text.
                Spacer(modifier = Modifier.height(16.dp))
            }

            // 空状态提示文字
            Text(
                text = message,
                color = Gray_9,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}

/**
 * 空状态组件（全屏版本）
 *
 * 用于需要居中填充整个父容器的场景
 *
 * @param modifier Modifier 外部传入的样式
 * @param message String 空状态提示文字
 * @param showImage Boolean 是否显示图片
 * @param imageSize Dp 图片大小（默认 100dp）
 */
@Composable
fun ZEmptyFullScreen(
    modifier: Modifier = Modifier,
    message: String = stringResource(R.string.status_no_data),
    showImage: Boolean = true,
    imageSize: Dp = 100.dp
) {
    // fillMaxSize is chained after the caller's modifier, so padding or size limits set there
    // still bound the area being filled.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 可选图片
            if (showImage) {
                Image(
                    painter = painterResource(R.mipmap.img_empty),
                    contentDescription = stringResource(R.string.desc_empty_state),
                    modifier = Modifier.size(imageSize)
                )

                // This gap is 20dp, compared with 16dp in the fixed-height variant; it goes with a
                // 100dp default image and 16sp text.
                Spacer(modifier = Modifier.height(20.dp))
            }

            // 空状态提示文字
            Text(
                text = message,
                color = Gray_9,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }
}
