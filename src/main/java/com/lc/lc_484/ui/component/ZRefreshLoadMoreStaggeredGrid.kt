/*
 * Wraps a vertical staggered grid with Material 3 pull-to-refresh and automatic load-more at the
 * bottom. The caller's dataLoading state is shared in both directions. The component sets it to
 * true just before calling onRefresh or onLoadMore, and the caller sets it back to false to end
 * that load. An effect watching dataLoading then resets the local refresh and load-more indicator
 * states. The pull distance drives a custom indicator above the grid. The grid holds an optional
 * header, the items, then either an empty state or a footer with a retry button or load-more
 * indicator, and a spinner overlay covers everything during initial loading.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R

/**
 * 带下拉刷新和上拉加载的瀑布流组件
 *
 */
@Composable
fun <T> ZRefreshLoadMoreStaggeredGrid(
    modifier: Modifier = Modifier,
    enableRefresh: Boolean = true,
    dataLoading: MutableState<Boolean>,
    dataNoMore: MutableState<Boolean> = mutableStateOf(false),
    loadMoreFailed: State<Boolean>? = null,
    isInitialLoading: State<Boolean>? = null,
    items: List<T> = emptyList(),
    columns: StaggeredGridCells = StaggeredGridCells.Fixed(2),
    verticalItemSpacing: Dp = 12.dp,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(12.dp),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    bottomSpacing: Dp = 100.dp,
    refreshThreshold: Dp = 120.dp,
    gridState: LazyStaggeredGridState = rememberLazyStaggeredGridState(),
    header: (@Composable () -> Unit)? = null,
    emptyContent: (@Composable () -> Unit)? = null,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {
    // 刷新状态管理
    val refreshIndicatorState = remember { mutableStateOf(RefreshIndicatorState.Default) }
    // True from a load-more trigger until dataLoading falls. It is kept separate from dataLoading
    // so the footer spinner shows only for load-more, not for a refresh.
    val loadMoreIndicatorState = remember { mutableStateOf(false) }
    // Recomputed on each recomposition. Both the pullToRefresh modifier and the load-more guard
    // read it.
    val isRefreshing = refreshIndicatorState.value == RefreshIndicatorState.Refreshing

    // M3下拉PULL TO REFRESH 状态
    val pullToRefreshState = rememberPullToRefreshState()

    // 同步 M3 的下拉位移到自定义提示条状态
    val isEnabled = enableRefresh
    // Reading distanceFraction during composition makes it the effect key, so the effect restarts
    // for every new pull position. The fraction is the pulled distance divided by the threshold.
    val pullDistance = pullToRefreshState.distanceFraction
    LaunchedEffect(pullDistance) {
        if (isEnabled) {
            // 仅在非刷新状态下更新下拉状态
            if (refreshIndicatorState.value != RefreshIndicatorState.Refreshing) {
                // With a 120.dp threshold, a 60.dp pull gives 0.5 and maps to PullingDown. A pull
                // of 120.dp or more gives 1.0 or above and maps to ReachedThreshold. Zero maps to
                // Default.
                refreshIndicatorState.value = when {
                    pullToRefreshState.distanceFraction >= 1.0f -> RefreshIndicatorState.ReachedThreshold
                    pullToRefreshState.distanceFraction > 0f -> RefreshIndicatorState.PullingDown
                    else -> RefreshIndicatorState.Default
                }
            }
        }
    }

    // dataLoading is set before onRefresh so the load-more effect and a second pull both see a
    // load in progress. The caller must set dataLoading back to false to end the refresh.
    val onPullRefresh: () -> Unit = {
        if (isEnabled && !isRefreshing && !dataLoading.value) {
            refreshIndicatorState.value = RefreshIndicatorState.Refreshing
            // 防止首次刷新与上一次刷新/加载重叠
            loadMoreIndicatorState.value = false
            // 立即设置 dataLoading 为 true，防止快速连续触发
            dataLoading.value = true
            // onRefresh may finish synchronously and set dataLoading back to false within this
            // same call.
            onRefresh()
            // If dataLoading went true and then false within one call, the dataLoading effect may
            // see no change. The indicator is therefore reset here directly.
            if (!dataLoading.value) {
                refreshIndicatorState.value = RefreshIndicatorState.Default
            }
        }
    }

    // 监听 dataLoading 变化重置刷新状态和加载更多状态
    LaunchedEffect(dataLoading.value) {
        // Also runs on first composition. Only a transition to false matters: it ends a refresh
        // and/or a load-more, whichever is active.
        if (!dataLoading.value) {
            if (refreshIndicatorState.value == RefreshIndicatorState.Refreshing) {
                refreshIndicatorState.value = RefreshIndicatorState.Default
                // This is a suspending animation. If dataLoading changes again, the effect is
                // cancelled and restarted, which cuts the animation short.
                pullToRefreshState.animateToHidden()
            }
            // 结束本次加载更多
            if (loadMoreIndicatorState.value) {
                loadMoreIndicatorState.value = false
            }
        }
    }

    // 检测是否滚动到底部
    val isScrolledToBottom by remember(gridState) {
        // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
        // frame. Keying remember on gridState rebuilds it when a new state is passed.
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            if (totalItemsCount == 0) {
                false
            } else {
                val visibleItemsInfo = layoutInfo.visibleItemsInfo
                if (visibleItemsInfo.isEmpty()) {
                    false
                } else {
                    // Taking the largest visible index means the order of visibleItemsInfo does
                    // not matter.
                    val maxVisibleIndex = visibleItemsInfo.maxOf { it.index }
                    // The count includes the header and footer. For example, a header, 10 items
                    // and a footer make 12 entries, so the grid is at the bottom once index 11,
                    // the footer, is visible.
                    maxVisibleIndex >= totalItemsCount - 1
                }
            }
        }
    }

    // 触发加载更多数据的逻辑（滚动到底部时）
    LaunchedEffect(
        isScrolledToBottom,
        items.size,
        dataLoading.value,
        dataNoMore.value
    ) {
        // items.size is a key, so after a page arrives the check runs again. If the footer is
        // still visible because the page was short, the next page is requested straight away.
        // Every condition must hold, so a failure, a refresh or having no more data blocks the
        // trigger.
        if (isScrolledToBottom &&
            items.isNotEmpty() &&
            !dataLoading.value &&
            !dataNoMore.value &&
            (loadMoreFailed == null || !loadMoreFailed.value) &&
            !loadMoreIndicatorState.value &&
            !isRefreshing
        ) {
            // 触发后立即设置内部标志，避免同帧重复进入
            loadMoreIndicatorState.value = true
            // 立即设置 dataLoading 为 true，防止快速连续触发
            dataLoading.value = true
            // As with refresh, the callback may end the load synchronously.
            onLoadMore()
            // This catches a true-then-false change that the dataLoading effect may not observe.
            if (!dataLoading.value) {
                loadMoreIndicatorState.value = false
            }
        }
    }

    // The Box stacks the grid column and the initial-loading overlay.
    Box(
        modifier = if (enableRefresh) {
            // The modifier is attached only when refresh is enabled. onPullRefresh and the pull effect
            // also check isEnabled.
            modifier
                .fillMaxSize()
                .pullToRefresh(
                    isRefreshing = isRefreshing,
                    state = pullToRefreshState,
                    threshold = refreshThreshold,
                    onRefresh = onPullRefresh
                )
        } else {
            // Without the pullToRefresh modifier there is no pull gesture, and
            // refreshIndicatorState stays at Default.
            modifier.fillMaxSize()
        },
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // 自定义下拉刷新指示器
            if (enableRefresh) {
                // The indicator sits in the Column above the grid, so it takes layout space rather
                // than overlaying items.
                ZPullToRefreshIndicator(
                    refreshIndicatorState = refreshIndicatorState.value,
                    distanceFraction = pullToRefreshState.distanceFraction,
                    threshold = refreshThreshold,
                )
            }

            // 瀑布流列表
            LazyVerticalStaggeredGrid(
                columns = columns,
                modifier = Modifier.weight(1f),
                state = gridState,
                contentPadding = contentPadding,
                verticalItemSpacing = verticalItemSpacing,
                horizontalArrangement = horizontalArrangement,
                content = {
                    // 头部（占满整行）
                    header?.let {
                        // The header, when present, is always grid index 0 and spans all columns.
                        item(span = StaggeredGridItemSpan.FullLine) {
                            it()
                        }
                    }

                    // 数据列表
                    itemsIndexed(items = items) { index, item ->
                        itemContent(index, item)
                    }

                    // 空状态（占满整行）- 只有在初始加载完成且确实没有数据时才显示
                    if (items.isEmpty()) {
                        // The empty state shows when isInitialLoading is null or false. While it
                        // is true, the overlay appears instead.
                        val shouldShowEmptyState = isInitialLoading?.value != true
                        if (shouldShowEmptyState) {
                            item(span = StaggeredGridItemSpan.FullLine) {
                                if (emptyContent != null) {
                                    // The caller's empty content replaces the default view
                                    // entirely.
                                    emptyContent()
                                } else {
                                    ZEmptyView(
                                    )
                                }
                            }
                        }
                    }

                    // 加载更多指示器（占满整行）
                    if (items.isNotEmpty()) {
                        // The footer exists only for a non-empty list. An empty list therefore
                        // never reaches the bottom by itself, and the effect also requires items
                        // to be non-empty.
                        item(span = StaggeredGridItemSpan.FullLine) {
                            // While the load has failed, the automatic trigger is blocked. Tapping
                            // this row is then the only way to request the page again.
                            if (loadMoreFailed?.value == true) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable(onClick = {
                                            if (!dataLoading.value) {
                                                // The retry sets the same two flags as the automatic
                                                // path before calling onLoadMore. It checks only
                                                // dataLoading and skips the other guards.
                                                loadMoreIndicatorState.value = true
                                                dataLoading.value = true
                                                onLoadMore()
                                                // This covers a synchronous completion, as in the
                                                // automatic path.
                                                if (!dataLoading.value) {
                                                    loadMoreIndicatorState.value = false
                                                }
                                            }
                                        })
                                        .padding(vertical = 16.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The failure and retry strings are joined with a middle dot
                                    // on one line.
                                    Text(
                                        text = stringResource(R.string.status_load_failed) + " · " + stringResource(R.string.action_retry),
                                        fontSize = 12.sp
                                    )
                                }
                            } else {
                                // The indicator receives both flags and decides what to show
                                // itself.
                                ZLoadMoreIndicator(
                                    isLoadingMore = loadMoreIndicatorState.value,
                                    noMoreData = dataNoMore.value,
                                    modifier = Modifier.padding(vertical = 16.dp))
                            }
                            // 底部额外占位
                            Spacer(modifier = Modifier.height(bottomSpacing))
                        }
                    }
                }
            )
        }

        // 初始加载覆盖层
        val shouldShowOverlay = isInitialLoading?.value == true
        // The overlay is declared after the Column, so it draws on top of the grid.
        if (shouldShowOverlay) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) { CircularProgressIndicator() }
        }
    }
}
