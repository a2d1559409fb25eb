/*
 * Shows a paged vertical list that asks for the next page as the user nears its end, runs its own
 * pull-down refresh gesture, and draws a footer for the current load state. PagingLazyColumn owns
 * the scroll state and three pieces of refresh state: the phase, the drag progress and a triggered
 * flag. Drag callbacks move the phase from DRAGGING to READY_TO_REFRESH to REFRESHING and call
 * onRefresh. An effect keyed on loadState resets that state, but only when loadState changes to
 * something other than Loading after a refresh started. LoadMoreItem draws the footer from
 * loadState, and PullToRefreshIndicator draws the header row while a refresh phase is active.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import kotlin.ranges.coerceIn

/**
 * 分页列表组件：支持下拉刷新、自动加载更多、手动重试
 */
@Composable
fun <T> PagingLazyColumn(
    items: List<T>,
    loadState: LoadState,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    values: PaddingValues = PaddingValues(0.dp),
    itemContent: @Composable (T) -> Unit
) {
    val listState = rememberLazyListState()

    // 计算是否需要加载更多（最后两项可见时触发加载）
    val isLoadMore by remember(loadState) {
        // derivedStateOf reads layoutInfo, so it recomputes on every scroll or layout change. The
        // remember key rebuilds it when loadState changes, because loadState is captured as a
        // plain value.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            // If no item is laid out yet, there is no last visible index and loading is not
            // requested.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: return@derivedStateOf false

            // totalItemsCount includes the footer and any refresh header. With 20 data items and
            // the footer, the count is 21, so loading starts once index 19 is visible.
            lastVisibleItemIndex >= (totalItemsNumber - 2) &&
                    loadState != LoadState.Loading &&
                    loadState !is LoadState.Error &&
                    LoadState.NoMore != loadState
        }
    }

    // 触发加载更多
    LaunchedEffect(isLoadMore) {
        // The effect restarts only when isLoadMore flips, so onLoadMore fires once per
        // false-to-true change rather than on every recomposition while it stays true.
        if (isLoadMore) onLoadMore()
    }

    // 下拉刷新状态管理
    var refreshState by remember { mutableStateOf(PullRefreshState.IDLE) }
    // Holds the accumulated downward drag as a fraction of the 200 px threshold, clamped to 0..1.
    var dragProgress by remember { mutableStateOf(0f) }

    // 下拉刷新触发标志（防止重复触发刷新）
    var isPullRefreshTriggered by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .pointerInput(Unit) {
                // pointerInput(Unit) never restarts. The callbacks read and write the delegated
                // state holders, so they always see the current phase and progress.
                detectVerticalDragGestures(
                    onDragStart = { refreshState = PullRefreshState.DRAGGING },
                    onDragEnd = {
                        if (refreshState == PullRefreshState.READY_TO_REFRESH && !isPullRefreshTriggered) {
                            // The flag keeps onRefresh from firing again until the loadState
                            // effect below clears it.
                            isPullRefreshTriggered = true
                            refreshState = PullRefreshState.REFRESHING
                            onRefresh()
                        } else {
                            // Releasing before progress reaches 1 abandons the pull, and the
                            // header and top padding disappear.
                            refreshState = PullRefreshState.IDLE
                            dragProgress = 0f
                        }
                    },
                    onVerticalDrag = { change, dragAmount ->
                        // 只在下拉时处理（顶部且向下拖拽）
                        if (listState.firstVisibleItemIndex == 0 &&
                            listState.firstVisibleItemScrollOffset == 0 &&
                            dragAmount > 0
                        ) {
                            val threshold = 200f // 触发刷新的最小下拉距离
                            // dragAmount is in pixels. Two 120 px moves give 0.6 and then 1.2,
                            // which is clamped to 1.0. Upward moves and moves away from the top
                            // are ignored, so progress never shrinks during a gesture.
                            dragProgress = (dragProgress + dragAmount / threshold).coerceIn(0f, 1f)

                            if (dragProgress >= 1f) {
                                // Once reached, READY_TO_REFRESH stays set until the gesture ends.
                                refreshState = PullRefreshState.READY_TO_REFRESH
                            }
                        }
                    }
                )
            }
    ) {
        // The 60.dp top padding uses the same condition as the header item, so both appear and
        // vanish together.
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(top = if (refreshState != PullRefreshState.IDLE) 60.dp else 0.dp),
            modifier = Modifier
        ) {
            // 下拉刷新指示器
            if (refreshState != PullRefreshState.IDLE) {
                // While shown, the header shifts data indices by one and adds one to
                // totalItemsCount in the load-more check.
                item {
                    PullToRefreshIndicator(
                        isRefreshing = refreshState == PullRefreshState.REFRESHING,
                        pullProgress = dragProgress
                    )
                }
            }

            items(items) { item ->

                itemContent(item)

            }

            // 底部加载更多指示器和重试按钮
            item {
                // The footer is always present, and its retry button reuses onLoadMore.
                LoadMoreItem(
                    loadState = loadState,
                    onRetry = onLoadMore
                )
            }
        }

        // 监听下拉刷新完成状态
        LaunchedEffect(loadState) {
            // Runs on every loadState change. It resets only after a pull-triggered refresh, and
            // only once loading has stopped.
            if (loadState != LoadState.Loading && isPullRefreshTriggered) {
                // 刷新完成，重置所有状态
                isPullRefreshTriggered = false
                refreshState = PullRefreshState.IDLE
                dragProgress = 0f
            }
        }
    }
}

/**
 * 底部加载更多组件：显示加载状态或重试按钮
 */
@Composable
fun LoadMoreItem(
    loadState: LoadState,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // States other than the three handled ones render an empty 16.dp padded box.
        when (loadState) {
            // 正在加载中：显示转圈圈和"加载中"
            is LoadState.Loading -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                    Text(
                        stringResource(R.string.status_loading),
                        color = Color.Gray,
                        fontSize = 14.sp
                    )
                }
            }
            // 加载失败：显示错误信息和重试按钮
            is LoadState.Error -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    Text(
                        stringResource(R.string.status_load_failed),
                        color = Color.Red,
                        fontSize = 14.sp
                    )
                    TextButton(
                        onClick = onRetry,
                        colors = ButtonDefaults.textButtonColors(contentColor = Color.Blue)
                    ) {
                        Text("重试", fontSize = 14.sp)
                    }
                }
            }
            // 没有更多数据：显示提示文本
            is LoadState.NoMore -> {
                Text(
                    stringResource(R.string.status_no_more_data),
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
            else -> {}
        }
    }
}

/**
 * 下拉刷新状态指示器
 * @param isRefreshing 是否正在刷新
 * @param pullProgress 下拉进度 0.0 - 1.0
 */
@Composable
fun PullToRefreshIndicator(
    isRefreshing: Boolean,
    pullProgress: Float,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        contentAlignment = Alignment.Center
    ) {
        when {
            isRefreshing -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                    Text(stringResource(R.string.status_refreshing))
                }
            }
            // Past half progress, that is more than 100 px of pull, the release prompt already
            // shows, even though refresh arms only at full progress.
            pullProgress > 0.5f -> {
                Text(stringResource(R.string.status_release_to_refresh))
            }
            else -> {
                Text(stringResource(R.string.status_pull_to_refresh))
            }
        }
    }
}
