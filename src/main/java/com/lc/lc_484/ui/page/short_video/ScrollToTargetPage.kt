/*
 * Moves the pager to targetPage at once, with no animation.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动到指定页面
 */
suspend fun scrollToTargetPage(pagerState: PagerState, targetPage: Int) {
    pagerState.scrollToPage(targetPage)
}
