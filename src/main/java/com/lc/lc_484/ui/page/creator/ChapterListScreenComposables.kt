package com.lc.lc_484.ui.page.creator

import androidx.compose.runtime.Composable
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * 章节列表界面 Composable Lambda
 */

/**
 * 顶部渐变背景
 */
val chapterListLambda: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
