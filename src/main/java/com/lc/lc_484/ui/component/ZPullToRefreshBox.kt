package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 可复用的下拉刷新 Box（Material3 实现）。
 * - 提供默认指示器（拖拽/阈值/刷新中三态）。
 * - 可通过 showIndicator 控制是否显示指示器；关闭后则不启用下拉刷新，仅渲染子内容。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZPullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    showIndicator: Boolean = true,
    threshold: Dp = 120.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // With the indicator off, isRefreshing and onRefresh are ignored and no fillMaxSize is applied.
    if (!showIndicator) {
        // 不启用下拉刷新，仅渲染 content，保持布局语义一致
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            content()
        }
        return
    }

    var refreshIndicatorState by remember { mutableStateOf(RefreshIndicatorState.Default) }
    val pullToRefreshState = rememberPullToRefreshState()

    // 根据拖拽距离更新指示器状态（刷新中时保持不变）
    LaunchedEffect(pullToRefreshState.distanceFraction) {
        // While Refreshing, drag distance changes must not override the state; only the refreshing
        // effect below resets it.
        if (refreshIndicatorState != RefreshIndicatorState.Refreshing) {
            refreshIndicatorState = when {
                // distanceFraction is the pull distance divided by threshold, so with 120.dp, a
                // 60.dp pull gives 0.5 (PullingDown) and 120.dp gives 1 (ReachedThreshold).
                pullToRefreshState.distanceFraction >= 1f -> RefreshIndicatorState.ReachedThreshold
                pullToRefreshState.distanceFraction > 0f -> RefreshIndicatorState.PullingDown
                else -> RefreshIndicatorState.Default
            }
        }
    }

    LaunchedEffect(isRefreshing, refreshIndicatorState) {
        // Resetting to Default first lets the distance effect map the hide animation back through
        // the pulling states. Waiting one frame gives the caller's flag time to turn true.
        if (!isRefreshing && refreshIndicatorState == RefreshIndicatorState.Refreshing) {
            withFrameNanos { }
            refreshIndicatorState = RefreshIndicatorState.Default
            pullToRefreshState.animateToHidden()
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .pullToRefresh(
                isRefreshing = isRefreshing,
                state = pullToRefreshState,
                threshold = threshold,
                onRefresh = {
                    if (!isRefreshing) {
                        // Mark Refreshing before calling onRefresh so the indicator switches at
                        // once, even if the caller's isRefreshing flag only turns true on a later
                        // recomposition.
                        refreshIndicatorState = RefreshIndicatorState.Refreshing
                        onRefresh()
                    }
                }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部指示器：拖拽/阈值/刷新中
        ZPullToRefreshIndicator(
            refreshIndicatorState = refreshIndicatorState,
            distanceFraction = pullToRefreshState.distanceFraction,
            threshold = threshold
        )

        // 内容区域（权重填充剩余空间）
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}
