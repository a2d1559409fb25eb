package com.lc.lc_484.ext

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * 以图片资源作为背景：先按 [clipShape] 裁剪，再把图片画在内容之下。
 * The image does not size the element: it is scaled into whatever size the layout gives.
 */
@Composable
fun Modifier.mipmapBackground(
    @DrawableRes resId: Int,
    clipShape: Shape = RectangleShape,
    contentScale: ContentScale = ContentScale.Crop
): Modifier = this
    .clip(clipShape)
    .paint(
        painter = painterResource(resId),
        sizeToIntrinsics = false,
        contentScale = contentScale
    )
