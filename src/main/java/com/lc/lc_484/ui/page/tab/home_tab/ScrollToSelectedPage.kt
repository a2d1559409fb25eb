/*
 * Animates the given pager to the selected page index, suspending until the scroll animation
 * finishes.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.pager.PagerState

/**
 * @Description: 滚动到选中的页
 */

internal suspend fun scrollToSelectedPage(pagerState: PagerState, selected: Int) {
    pagerState.animateScrollToPage(selected)
}
