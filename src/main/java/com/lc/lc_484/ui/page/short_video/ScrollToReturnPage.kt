/*
 * Jumps the pager straight to returnPage, with no animation.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动回指定页面
 */
suspend fun scrollToReturnPage(pagerState: PagerState, returnPage: Int) {
    pagerState.scrollToPage(returnPage)
}
