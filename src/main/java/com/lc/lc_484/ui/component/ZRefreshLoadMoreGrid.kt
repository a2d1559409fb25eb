/*
 * Shows a generic list in a vertical grid, with an optional pull-to-refresh header above it and a
 * footer that loads more items when the user scrolls near the end. The caller owns dataLoading:
 * this code sets it to true when it starts a refresh or a load, and the caller sets it back to
 * false when the data has arrived. A change to dataLoading resets the local refreshing and
 * loading-more flags. Pull distance from the Material3 state drives a custom header indicator.
 * Grid layout info decides when the user is near the bottom.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 带下拉刷新和分页加载更多功能的网格列表
 * 使用官方 LazyVerticalGrid + Material3 PullToRefresh 实现
 * @param dataLoading 数据加载状态，用于控制下拉加载更多的显示状态
 * @param modifier 修饰符
 * @param noMore 数据是否已加载完
 * @param list 数据列表
 * @param columns 网格单元格定义
 * @param verticalArrangement 垂直排列方式
 * @param horizontalArrangement 水平排列方式
 * @param contentPadding 网格内容内边距
 * @param onRefresh 刷新回调
 * @param onLoadMore 加载更多回调
 * @param spacerHeight 底部 Spacer 高度
 * @param pullIndicatorHeight 下拉刷新指示器高度
 * @param gridState 网格状态，用于滚动监听和控制
 * @param itemContent 数据项内容
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> ZRefreshLoadMoreGrid(
    modifier: Modifier = Modifier,
    dataLoading: MutableState<Boolean>,
    noMore: MutableState<Boolean> = mutableStateOf(false),
    list: List<T> = listOf(),
    columns: GridCells = GridCells.Fixed(2),
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(12.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(12.dp),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onRefresh: () -> Unit = {},
    onLoadMore: () -> Unit = {},
    spacerHeight: Dp = 100.dp,
    pullIndicatorHeight: Dp = 120.dp,
    enableRefresh: Boolean = true,
    gridState: LazyGridState = rememberLazyGridState(),
    emptyContent: @Composable (() -> Unit)? = null,
    itemContent: @Composable (index: Int, item: T) -> Unit
) {
    // 状态管理
    var refreshIndicatorState by remember { mutableStateOf(RefreshIndicatorState.Default) }
    // Local guard for a load-more that is in progress. It blocks repeat triggers until the caller
    // clears dataLoading, which then resets this flag.
    var isLoadingMore by remember { mutableStateOf(false) }
    val isRefreshing = refreshIndicatorState == RefreshIndicatorState.Refreshing

    // Material3 官方下拉刷新状态
    val pullToRefreshState = rememberPullToRefreshState()

    // 监听下拉状态变化，更新自定义指示器
    LaunchedEffect(pullToRefreshState.distanceFraction) {
        // The indicator is left alone while Refreshing, so the pull distance shrinking back cannot
        // overwrite that state. For example, a fraction of 1.2 gives ReachedThreshold, 0.4 gives
        // PullingDown and 0 gives Default.
        if (enableRefresh && refreshIndicatorState != RefreshIndicatorState.Refreshing) {
            refreshIndicatorState = when {
                pullToRefreshState.distanceFraction >= 1f -> RefreshIndicatorState.ReachedThreshold
                pullToRefreshState.distanceFraction > 0f -> RefreshIndicatorState.PullingDown
                else -> RefreshIndicatorState.Default
            }
        }
    }

    // 监听数据加载状态
    LaunchedEffect(dataLoading.value) {
        // Only the change to false matters here. That change means whichever refresh or load was
        // running has finished.
        if (!dataLoading.value) {
            // 数据加载完成，重置刷新状态
            if (refreshIndicatorState == RefreshIndicatorState.Refreshing) {
                refreshIndicatorState = RefreshIndicatorState.Default
                // This is a suspending call, so the hide animation runs inside this effect's
                // coroutine.
                pullToRefreshState.animateToHidden()
            }
            if (isLoadingMore) {
                isLoadingMore = false
            }
        }
    }

    // 监听滚动到底部，触发加载更多
    val isScrolledToBottom by remember(gridState) {
        derivedStateOf {
            val layoutInfo = gridState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount

            // An empty grid is never treated as scrolled to the bottom.
            if (totalItemsCount == 0) return@derivedStateOf false

            // 检查最后一个可见项是否接近列表末尾
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // totalItemsCount includes the footer item. With 9 data items plus the footer, the
            // total is 10. The check passes once index 8, the last data item, is visible.
            lastVisibleItem?.index?.let { lastVisibleIndex ->
                lastVisibleIndex >= totalItemsCount - 2  // 提前2个item触发加载
            } ?: false
        }
    }

    // 触发加载更多
    LaunchedEffect(isScrolledToBottom, list.size, dataLoading.value, noMore.value) {
        // The list size is one of the keys, so the effect runs again after a page arrives. If the
        // new page is too short to move the user away from the bottom, another load starts.
        if (isScrolledToBottom && list.isNotEmpty() && !dataLoading.value && !noMore.value && !isLoadingMore && !isRefreshing) {
            isLoadingMore = true
            // The flag is set before the callback runs, so the caller sees the load as already in
            // progress.
            dataLoading.value = true
            onLoadMore()
            // Handles a callback that finishes synchronously and has already reset dataLoading. In
            // that case the dataLoading effect may not see a change.
            if (!dataLoading.value) isLoadingMore = false
        }
    }

    // 处理刷新回调
    val handleRefresh = {
        if (enableRefresh && !isRefreshing && !dataLoading.value) {
            // Refreshing blocks further pulls and load-more triggers until dataLoading becomes
            // false.
            refreshIndicatorState = RefreshIndicatorState.Refreshing
            isLoadingMore = false
            dataLoading.value = true
            onRefresh()
            // Same synchronous-completion case as for load-more: the indicator is reset right
            // away.
            if (!dataLoading.value) refreshIndicatorState = RefreshIndicatorState.Default
        }
    }

    // 构建 Modifier
    val finalModifier = if (enableRefresh) {
        // The pullIndicatorHeight value is the threshold, so a distanceFraction of 1 means the
        // user has pulled exactly that height.
        modifier
            .fillMaxSize()
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullToRefreshState,
                threshold = pullIndicatorHeight,
                onRefresh = handleRefresh
            )
    } else {
        // With refresh disabled, no pull gesture is attached and no header is shown.
        modifier.fillMaxSize()
    }

    Column(
        modifier = finalModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 自定义刷新指示器（仅在启用刷新时显示）
        if (enableRefresh) {
            // The header sits above the grid in the Column and sizes itself from the live
            // distanceFraction.
            ZPullToRefreshIndicator(
                refreshIndicatorState = refreshIndicatorState,
                distanceFraction = pullToRefreshState.distanceFraction,
                threshold = pullIndicatorHeight
            )
        }

        // The weight lets the grid take all the height left below the header.
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier.weight(1f),
            state = gridState,
            contentPadding = contentPadding,
            verticalArrangement = verticalArrangement,
            horizontalArrangement = horizontalArrangement
        ) {
            itemsIndexed(list) { index, item ->
                itemContent(index, item)
            }

            // 空数据占位
            if (list.isEmpty() && !dataLoading.value) {
                // The placeholder spans the full row. It is skipped while data is loading, so it
                // does not flash during the first load.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    if (emptyContent != null) {
                        emptyContent()
                    } else {
                        ZEmptyView()
                    }
                }
            }

            // 底部加载更多指示器和 Spacer
            if (list.isNotEmpty()) {
                // The footer spans every column and only appears when the list has items.
                item(span = { GridItemSpan(maxLineSpan) }) {
                    ZLoadMoreIndicator(
                        isLoadingMore = isLoadingMore,
                        noMoreData = noMore.value,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                    // This adds blank space after the footer so the last row can scroll clear of
                    // the bottom edge.
                    Spacer(modifier = Modifier.height(spacerHeight))
                }
            }
        }
    }
}
