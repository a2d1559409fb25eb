package com.lc.lc_484.ui.page.creator

import androidx.compose.runtime.Composable
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * 小说数据页面 Composable Lambda
 */

/**
 * 顶部渐变背景
 */
val novelDataLambda: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
