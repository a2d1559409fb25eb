package com.lc.lc_484.ui.page.activity

import androidx.compose.runtime.Composable
import com.lc.lc_484.ui.component.HomeTopGradientBackground

/** 活动详情页顶部渐变背景 */
private val activityDetailGradientBackground: @Composable () -> Unit = {
    HomeTopGradientBackground()
}
