package com.lc.lc_484.ui.page.creator

import androidx.compose.runtime.Composable
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/**
 * 我的作品页面 Composable Lambda
 */

/**
 * 顶部渐变背景
 */
val myNovelLambda: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
