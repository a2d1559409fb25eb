package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 支持下拉刷新和上拉加载的纵向列表容器组件
 * @param loading 是否正在加载数据
 * @param noMore 是否无更多数据  true: 无更多   false: 有更多
 * @param list 数据列表，用于传入LazyColumn直接显示内容
 * @param verticalArrangement 列表间距
 * @param onRefresh 下拉刷新回调，更新状态
 * @param onLoadMore 上拉加载回调，更新状态
 * @param contentPadding 列表底部加载更多指示器下方的留白高度
 * @param threshold 下拉刷新阈值
 * @param enableRefresh 是否可以使用下拉刷新，默认可以（true为可以）
 * @param listState 外部传入的 LazyListState，方便外面通过 state 做其他逻辑 需要的时候「滚动其他的 UI 元素」
 * @param emptyContent 列表为空时显示的内容，为 null 时显示默认空视图
 * @param itemContent 列表内容
 */

@Composable
fun <T : Any> ZRefreshLoadMoreColumn(
    modifier: Modifier = Modifier,
    loading: MutableState<Boolean> = mutableStateOf(true), // 是否正在加载数据
    noMore: MutableState<Boolean> = mutableStateOf(false), // 无更多数据
    list: List<T> = emptyList(), // 传入实际数据来源
    verticalArrangement: Arrangement.Vertical = Arrangement.spacedBy(12.dp), // 列表间距
    onRefresh: () -> Unit = {}, // 下拉刷新回调，更新状态
    onLoadMore: () -> Unit = {}, // 上拉加载回调，更新状态
    contentPadding: Dp = 100.dp, // 列表底部留白高度
    threshold: Dp = 120.dp, // 下拉刷新阈值
    enableRefresh: Boolean = true, // 是否可以使用下拉刷新，默认可以，true为可以
    listState: LazyListState = rememberLazyListState(), // 外部传入的 LazyListState，方便外面通过 state 做其他逻辑
    emptyContent: @Composable (() -> Unit)? = null, // 空提示
    itemContent: @Composable (index: Int, item: T) -> Unit // 列表内容
) {
    // refreshIndicator 状态
    val refreshIndicatorState = remember { mutableStateOf(RefreshIndicatorState.Default) }
    // 记录用户当前的操作是「加载更多」，主要用来判断「用户是否因为上拉触底触发了加载更多」。
    val isLoadingMoreLocal = remember { mutableStateOf(false) } // 本地加载更多中状态
    // 刷新中 == true，不刷新 == false
    val isRefreshing = refreshIndicatorState.value == RefreshIndicatorState.Refreshing
    val pullRefreshState = rememberPullToRefreshState() // 下拉刷新状态动画的状态
    // 用户触发了下拉刷新的回调：已在刷新或加载中时不再触发
    val myOnRefresh = remember(enableRefresh, isRefreshing, loading, onRefresh) {
        {
            // With refresh disabled, pullToRefresh is not attached either, so this branch only
            // guards a stale callback.
            if (!enableRefresh) {
                Unit
            } else if (!isRefreshing && !loading.value) {
                // 进入刷新状态
                refreshIndicatorState.value = RefreshIndicatorState.Refreshing
                // 防止 isLoadingMoreLocal == true 的残留状态导致误判是正在加载更多中而不是刷新中
                isLoadingMoreLocal.value = false
                // 防止重复触发刷新，把 loading 设置为加载中
                loading.value = true
                // 通知外部：开始执行刷新逻辑
                onRefresh()
                if (!loading.value) refreshIndicatorState.value = RefreshIndicatorState.Default
            }
        }
    }
    // 下拉百分比
    val distanceFraction = pullRefreshState.distanceFraction
    // 监听下拉百分比的变化来更新状态
    LaunchedEffect(distanceFraction) {
        // The fraction keeps changing while the indicator animates during a refresh, so Refreshing
        // must not be overwritten here.
        if (!enableRefresh || refreshIndicatorState.value == RefreshIndicatorState.Refreshing) return@LaunchedEffect
        when {
            // The fraction is pull distance over threshold, e.g. 60dp pulled with the default
            // 120dp gives 0.5, PullingDown.
            pullRefreshState.distanceFraction >= 1f -> refreshIndicatorState.value = RefreshIndicatorState.ReachedThreshold // 达到阈值
            pullRefreshState.distanceFraction > 0f -> refreshIndicatorState.value = RefreshIndicatorState.PullingDown // 拉动中
            else -> refreshIndicatorState.value = RefreshIndicatorState.Default // 默认状态
        }
    }
    /**
     * 监听加载状态，加载结束后及时恢复初始状态
     * 仍在加载中时不执行状态重置操作
     */
    LaunchedEffect(loading.value) {
        // Refresh and load-more both end only when the caller sets loading back to false.
        if (loading.value) return@LaunchedEffect
        if (refreshIndicatorState.value == RefreshIndicatorState.Refreshing) {
            refreshIndicatorState.value = RefreshIndicatorState.Default
            // 收起下拉刷新指示器
            pullRefreshState.animateToHidden()
        }
        // 加载更多状态，及时恢复初始状态
        if (isLoadingMoreLocal.value) isLoadingMoreLocal.value = false
    }
    // 判断当前列表是否处于“滚到底部”的状态
    val isScrolledToBottom by remember(listState) {
        // The footer below counts as one extra item, so with 10 data items totalItemsCount is 11
        // and loading starts once index 9, the last data item, is visible.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // An empty list can still hold the empty-view item, so the load-more effect also
            // checks list.isNotEmpty().
            if (totalItemsCount == 0) {
                // 列表没有任何 item 时不算滚到底部
                false
            } else {
                // 提前两个位置开始加载
                lastVisibleItem != null && lastVisibleItem.index >= totalItemsCount - 2
            }
        }

    }
    /**
     * 监听列表滚动，自动触发加载更多
     * 触发条件：
     * 滚到底部（ isScrolledToBottom ） 且 列表非空
     * 未在加载/刷新中 且 还有更多数据
     */
    LaunchedEffect(isScrolledToBottom, list.size, loading.value, noMore.value) {
        // 当前没有加载，且没有正在刷新，才可以触发加载更多
        if (isScrolledToBottom && list.isNotEmpty() && !loading.value && !noMore.value && !isLoadingMoreLocal.value && !isRefreshing) {
            // Set before loading becomes true so the reset effect clears it when the caller sets
            // loading back to false.
            isLoadingMoreLocal.value = true
            // The shared busy flag also makes myOnRefresh ignore pulls until this load finishes.
            loading.value = true
            onLoadMore()
            if (!loading.value) isLoadingMoreLocal.value = false
        }
    }
    // 根据是否启用刷新构建 Modifier
    val finalContainerModifier = if (enableRefresh) {
        modifier
            .fillMaxSize()
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullRefreshState,
                threshold = threshold,
                onRefresh = myOnRefresh
            )
    } else {
        modifier.fillMaxSize()
    }
    Column(
        modifier = finalContainerModifier
    ) {
        // 启用下拉刷新时显示刷新指示器
        if (enableRefresh) {
            // Placed above the list inside the Column, so the list moves down as the indicator
            // grows.
            ZPullToRefreshIndicator(refreshIndicatorState.value, pullRefreshState.distanceFraction, threshold)
        }
        // weight(1f) gives the list whatever height the indicator leaves.
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = listState,
            verticalArrangement = verticalArrangement,
        ) {
            itemsIndexed(list) { index, item ->
                itemContent(index, item)
            }
            // 列表为空且不在加载中时显示空视图
            if (list.isEmpty() && !loading.value) {
                // Hidden while loading is true, so the default loading of true shows nothing until the
                // caller sets it to false.
                item { if (emptyContent == null) ZEmptyView() else emptyContent() }
            }
            // 有数据时，显示加载更多指示器和底部留白
            if (list.isNotEmpty()) {
                // The indicator and the spacer share one item so the footer adds exactly one to
                // totalItemsCount, which the bottom check depends on.
                item {
                    ZLoadMoreIndicator(isLoadingMoreLocal.value, noMore.value, modifier = Modifier.padding(vertical = 16.dp))
                    Spacer(Modifier.height(contentPadding))
                }
            }
        }

    }
}
