/*
 * Draws two list-status indicators in Compose: a pull-to-refresh header whose height, label and
 * progress ring follow a RefreshIndicatorState and a pull fraction, and a footer for paging. The
 * caller owns the state and the fraction and must pass new values as the pull changes, because the
 * header keeps no state of its own. animateContentSize smooths the jumps between the heights set
 * for each state. The footer uses two booleans to show a spinner with a loading label, a
 * no-more-data label, or nothing.
 */
package com.lc.lc_484.ui.component

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ui.theme.gray_6
import com.lc.lc_484.ui.theme.red_E93A36

import kotlin.math.roundToInt

/**
 * 通用下拉刷新指示器
 * - refreshIndicatorState: 当前刷新状态
 * - distanceFraction: 刷新下拉进度(0.0f~1.0f)
 * - threshold: 下拉阈值高度
 */
@Composable
fun ZPullToRefreshIndicator(
    refreshIndicatorState: RefreshIndicatorState,
    distanceFraction: Float,
    threshold: Dp,
    modifier: Modifier = Modifier
) {
    // Each state maps to a height rule. The box takes the full threshold once the pull reaches it,
    // its content height while refreshing, and zero when idle so the header collapses.
    val stateModifier = when(refreshIndicatorState) {
        // Height follows the pull and is capped at the threshold. For example, with an 80dp
        // threshold, distanceFraction 0.5 gives 40dp, and 1.3 gives 104dp, capped to 80dp.
        RefreshIndicatorState.PullingDown -> Modifier.height((threshold.value * distanceFraction).roundToInt().coerceAtMost(threshold.value.toInt()).dp)
        RefreshIndicatorState.ReachedThreshold -> Modifier.height(threshold)
        RefreshIndicatorState.Refreshing -> Modifier.wrapContentHeight()
        RefreshIndicatorState.Default -> Modifier.height(0.dp)
    }

    // animateContentSize comes before the state height, so height changes between states animate
    // instead of snapping. The 12dp vertical padding applies inside that height rather than being
    // added to it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize()
            .then(stateModifier)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        // In Default nothing is drawn, so the zero-height box stays empty.
        if (refreshIndicatorState != RefreshIndicatorState.Default) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                val text = when(refreshIndicatorState) {
                    RefreshIndicatorState.PullingDown -> stringResource(id = R.string.status_pull_to_refresh)
                    RefreshIndicatorState.ReachedThreshold -> stringResource(id = R.string.status_release_to_refresh)
                    RefreshIndicatorState.Refreshing -> stringResource(id = R.string.status_refreshing)
                    // The guard above means Default never reaches this branch. It is here only to
                    // keep the when exhaustive.
                    RefreshIndicatorState.Default -> ""
                }
                Text(text =  text, color = gray_6, fontSize = 13.sp)
                Spacer(Modifier.height(8.dp))
                // Refreshing shows an indeterminate spinner. The pulling states show a ring filled
                // by the pull and clamped to 0..1, so an overpull of 1.3 shows a full ring.
                if (refreshIndicatorState == RefreshIndicatorState.Refreshing) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = red_E93A36,
                        strokeWidth = 2.dp
                    )
                }else {
                    CircularProgressIndicator(
                        progress = { distanceFraction.coerceIn(0f,1f) },
                        modifier = Modifier.size(20.dp),
                        color = red_E93A36,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}

/**
 * 底部加载更多指示器
 */
@Composable
fun ZLoadMoreIndicator(
    isLoadingMore: Boolean,
    noMoreData: Boolean,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // isLoadingMore is checked first, so when both flags are true the spinner shows instead of
        // the no-more-data text. When both are false the box is empty.
        if (isLoadingMore) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = red_E93A36,
                    strokeWidth = 2.dp
                )
                Spacer(Modifier.width(8.dp))
                val text = stringResource(id = R.string.status_loading)
                Text(text = text, color = gray_6, fontSize = 12.sp)
            }
        } else if (noMoreData) {
            val text = stringResource(id = R.string.status_no_more_data)
            Text(text = text, color = gray_6, fontSize = 12.sp)
        }
    }
}
