/*
 * Jumps the pager straight to a page with no animation, suspending until it is there.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPage(pagerState: PagerState, targetPage: Int) {
    pagerState.scrollToPage(targetPage)
}
