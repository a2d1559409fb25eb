package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * 创建章节界面 Composable Lambda
 */

/**
 * AppScaffold 行内容（空实现）
 */
val createChapterAppBarLambda: @Composable RowScope.() -> Unit = {}

/**
 * 顶部渐变背景
 */
val createChapterTopGradientLambda: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
