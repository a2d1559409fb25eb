/*
 * Repeats the instant jump to targetPage with the same scrollToPage call.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.pager.PagerState

/**
 * 再次滚动到指定页面
 */
suspend fun scrollToTargetPageAgain(pagerState: PagerState, targetPage: Int) {
    pagerState.scrollToPage(targetPage)
}
