/*
 * Wraps a vertical pager with pull-to-refresh at the top and load-more near the end. The pull
 * distance from the Material3 pull-to-refresh state is mapped to a RefreshIndicatorState, which
 * the indicator above the pager draws. Releasing past the threshold calls onRefresh, and the
 * indicator returns to Default once the caller clears isRefreshing. A page-change flow calls
 * onLoadMore near the last page, reading the caller's latest flags.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZRefreshLoadMorePager(
    pagerState: PagerState,
    pageCount: Int,
    isRefreshing: Boolean,
    isLoadingMore: Boolean = false,
    noMore: Boolean = false,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    modifier: Modifier = Modifier,
    enableRefresh: Boolean = true,
    enableLoadMore: Boolean = true,
    refreshThreshold: Dp = 120.dp,
    loadMoreThreshold: Int = 2,
    beyondViewportPageCount: Int = 1,
    pageContent: @Composable (page: Int) -> Unit
) {
    // The distance effect moves this among Default, PullingDown and ReachedThreshold, and
    // onRefreshAction sets Refreshing. Only the isRefreshing effect takes it out of Refreshing.
    var refreshState by remember { mutableStateOf(RefreshIndicatorState.Default) }
    val pullToRefreshState = rememberPullToRefreshState()

    /**
     * 仅下拉刷新：在顶部继续下拉会触发刷新。
     */
    val indicatorRefreshing = refreshState == RefreshIndicatorState.Refreshing
    // Keyed on every value it reads, so the lambda given to pullToRefresh never sees stale flags.
    // A release while a refresh is already shown or running is ignored, so onRefresh is not called
    // twice.
    val onRefreshAction = remember(enableRefresh, indicatorRefreshing, isRefreshing, onRefresh) {
        {
            if (enableRefresh && !indicatorRefreshing && !isRefreshing) {
                refreshState = RefreshIndicatorState.Refreshing
                onRefresh()
            }
        }
    }

    // Restarts on each distanceFraction change: 1.2 maps to ReachedThreshold, 0.4 to PullingDown
    // and 0 to Default. While Refreshing the phase is left untouched.
    LaunchedEffect(pullToRefreshState.distanceFraction) {
        if (enableRefresh && refreshState != RefreshIndicatorState.Refreshing) {
            refreshState = when {
                pullToRefreshState.distanceFraction >= 1f -> {
                    RefreshIndicatorState.ReachedThreshold
                }
                pullToRefreshState.distanceFraction > 0f -> {
                    RefreshIndicatorState.PullingDown
                }
                else -> {
                    RefreshIndicatorState.Default
                }
            }
        }
    }

    LaunchedEffect(isRefreshing, refreshState) {
        // Resetting to Default before hiding lets the distance effect follow the hide animation
        // back to Default. Keyed on refreshState too, so a refresh the caller declines or ends
        // before the next frame does not leave the indicator Refreshing.
        if (!isRefreshing && refreshState == RefreshIndicatorState.Refreshing) {
            refreshState = RefreshIndicatorState.Default
            pullToRefreshState.animateToHidden()
        }
    }

    // Latest values, read by the long-running page collector below
    val currentPageCount by rememberUpdatedState(pageCount)
    val currentIsLoadingMore by rememberUpdatedState(isLoadingMore)
    val currentNoMore by rememberUpdatedState(noMore)
    val currentIsRefreshing by rememberUpdatedState(isRefreshing)
    val currentOnLoadMore by rememberUpdatedState(onLoadMore)

    /**
     * 当滑到尾部时触发加载更多
     */
    LaunchedEffect(pagerState) {
        // Emits only when the page index changes, so if loading ends while the user stays on one
        // page, no new call happens until the page moves. With 10 pages and threshold 2, page 8 or
        // 9 triggers onLoadMore unless a load, refresh or end-of-data flag is set.
        snapshotFlow {
            pagerState.currentPage
        }.distinctUntilChanged().collect { currentPage ->
            if (enableLoadMore && currentPageCount > 0) {
                if (currentPage >= currentPageCount - loadMoreThreshold && !currentIsLoadingMore && !currentNoMore && !currentIsRefreshing) {
                    currentOnLoadMore()
                }
            }
        }
    }

    val baseModifier = modifier.fillMaxSize()
    // With refresh disabled, no pull gesture is attached and onRefreshAction is never used.
    val rootModifier = if (enableRefresh) {
        baseModifier.pullToRefresh(
            isRefreshing = isRefreshing,
            state = pullToRefreshState,
            threshold = refreshThreshold,
            onRefresh = onRefreshAction
        )
    } else {
        baseModifier
    }

    Column(
        modifier = rootModifier
    ) {
        // 顶部刷新组件
        if (enableRefresh && pagerState.currentPage == 0) {
            ZPullToRefreshIndicator(
                refreshIndicatorState = refreshState,
                distanceFraction = pullToRefreshState.distanceFraction,
                threshold = refreshThreshold
            )
        }

        // weight(1f) gives the pager whatever height the indicator leaves in the column.
        VerticalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            beyondViewportPageCount = beyondViewportPageCount
        ) { page ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
            ) {
                // Each page sits in a full-size black box, so content smaller than the page shows
                // black around it.
                pageContent(page)
            }
        }
    }
}
