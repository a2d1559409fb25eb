/*
 * Wraps the pager's animated scroll for tab selection; call it from a coroutine, since it suspends
 * until scrolling ends.
 */
package com.lc.lc_484.ui.page.tab.home_tab

import androidx.compose.foundation.pager.PagerState

// Animates the pager to the selected tab's page.
internal suspend fun PagerState.animateToSelectedPage(selected: Int) {
    this.animateScrollToPage(selected)
}
