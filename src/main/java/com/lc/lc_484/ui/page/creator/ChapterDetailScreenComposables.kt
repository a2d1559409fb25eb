package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lc.lc_484.R
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * 章节详情界面 Composable Lambda
 */

/**
 * 删除图标
 */
val deleteIconLambda: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.mipmap.ic_delete_1),
        contentDescription = stringResource(R.string.desc_delete),
        modifier = Modifier.size(24.dp)
    )
}

/**
 * 顶部渐变背景
 */
val topGradientLambda: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
