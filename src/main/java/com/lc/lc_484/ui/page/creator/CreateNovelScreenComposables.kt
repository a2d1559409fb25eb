package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lc.lc_484.R

/**
 * 创建小说界面 Composable Lambda
 */

/**
 * 背景图片（使用创作中心背景）
 */
val createNovelCoverLambda: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.bg_creator_center),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}
