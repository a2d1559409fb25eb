/*
 * A vertical scroll-wheel picker: a LazyColumn of string rows with snap fling, padded so that one
 * row sits in a fixed middle band. The centered index comes from the list's first visible index
 * and scroll offset. It moves on to the next item once the offset passes half an item height. When
 * scrolling stops and no programmatic scroll is flagged, the index is computed again after a short
 * delay and passed to onSelectItem. Each row's alpha, scale and tilt fall off with its distance
 * from the centered index, and optional divider lines frame the middle band.
 */
package com.lc.lc_484.ui.component.date_picker

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * 基础滚轮选择器
 */
@Composable
fun WheelPicker(
    modifier: Modifier = Modifier,
    items: List<String>,
    startIndex: Int = 0,
    visibleItemCount: Int = 5,
    itemHeight: Dp = 40.dp,
    style: TextStyle,
    /** 选中项文字颜色 */
    textColor: Color,
    /** 未选中项文字颜色 */
    starTextColor: Color,
    /** 选中项是否加粗 */
    boldSelected: Boolean = false,
    showDividers: Boolean = true,
    dividerColor: Color = textColor.copy(alpha = 0.3f),
    onSelectItem: (Int) -> Unit
) {
    // An even count is raised by one so that a single row sits exactly in the middle; for example,
    // 4 becomes 5, with two rows above and two below.
    val actualVisibleCount = if (visibleItemCount % 2 == 0) visibleItemCount + 1 else visibleItemCount
    // items must not be empty: with no items the upper bound is -1, and coerceIn throws on that
    // empty range.
    val safeInitialIndex = startIndex.coerceIn(0, items.size - 1)

    // Opening at the start index puts that item in the middle, because the top content padding is
    // exactly the rows above the center.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = safeInitialIndex)
    val density = LocalDensity.current
    // Snap fling ends each fling on an item boundary, so the scroll offset is normally close to
    // zero once scrolling stops.
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState)

    // 添加标志位，防止在程序滚动时触发回调
    val isInternallyScrolling = remember { mutableStateOf(false) }

    // 计算当前居中的选中项
    val selectedIndex by remember {
        // While scrolling, the first visible index is used as is; when idle it is rounded by
        // offset. Example: 40dp at density 2 is 80px; with first index 3, an offset of 50px (> 40)
        // gives 4, while 30px gives 3.
        derivedStateOf {
            if (listState.isScrollInProgress) {
                // 滚动中，返回第一个可见项的索引
                listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
            } else {
                val itemHeightPx = with(density) { itemHeight.toPx() }
                val scrollOffset = listState.firstVisibleItemScrollOffset
                
                // 计算当前滚动位置对应的选中项
                val selectedIndex = if (scrollOffset > itemHeightPx / 2) {
                    // 如果滚动超过半个项高，选择下一项
                    (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
                } else {
                    // 否则选择当前第一个可见项
                    listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
                }
                
                selectedIndex
            }
        }
    }

    // 滚动停止时触发回调
    LaunchedEffect(listState.isScrollInProgress) {
        // 只有在非程序滚动时才触发回调
        if (!listState.isScrollInProgress && !isInternallyScrolling.value) {
            // 添加小延迟，确保滚动完全停止
            delay(50)
            
            // 重新计算选中索引，确保准确性
            val itemHeightPx = with(density) { itemHeight.toPx() }
            // This effect restarts whenever isScrollInProgress changes, so a new scroll cancels a
            // pending delay. The offset is read again after the delay instead of reusing the
            // derived value.
            val scrollOffset = listState.firstVisibleItemScrollOffset
            
            val finalSelectedIndex = if (scrollOffset > itemHeightPx / 2) {
                (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
            } else {
                listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
            }
            
            println("WheelPicker: 滚动停止，选中索引: $finalSelectedIndex, 对应值: ${items.getOrNull(finalSelectedIndex)}")
            // This runs on every stop that is not flagged as programmatic, so the same index can
            // be reported more than once.
            onSelectItem(finalSelectedIndex)
        }
    }

    // 程序化滚动
    LaunchedEffect(safeInitialIndex) {
        // Reruns only when the clamped start index changes. If the user is dragging at that
        // moment, the jump is skipped.
        if (!listState.isScrollInProgress) {
            isInternallyScrolling.value = true
            // animateScrollToItem suspends until the animation ends, so the flag stays set for the
            // whole programmatic scroll, which the stop effect checks.
            listState.animateScrollToItem(safeInitialIndex)
            isInternallyScrolling.value = false
        }
    }

    // Example: 5 rows of 40dp give 200dp. The vertical padding of (5 - 1) / 2 = 2 rows, 80dp on
    // each side, lets the first and last items reach the middle row.
    val totalHeight = itemHeight * actualVisibleCount

    Box(
        modifier = modifier.height(totalHeight),
        contentAlignment = Alignment.Center
    ) {
        // LazyColumn 用于显示项，使用静态上下边距
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(vertical = itemHeight * ((actualVisibleCount - 1) / 2)),
            flingBehavior = flingBehavior,
            modifier = Modifier
                .height(totalHeight)
                .width(200.dp)
        ) {
            // Each row works out the centered index again with the same half-height rounding. Its
            // remember is keyed on the first index and offset, so it is rebuilt as the list
            // scrolls.
            items(items.size) { index ->
                val currentSelectedIndex by remember(
                    listState.firstVisibleItemIndex,
                    listState.firstVisibleItemScrollOffset
                ) {
                    derivedStateOf {
                        val itemHeightPx = with(density) { itemHeight.toPx() }
                        val scrollOffset = listState.firstVisibleItemScrollOffset

                        if (scrollOffset > itemHeightPx / 2) {
                            (listState.firstVisibleItemIndex + 1).coerceIn(0, items.size - 1)
                        } else {
                            listState.firstVisibleItemIndex.coerceIn(0, items.size - 1)
                        }
                    }
                }

                // With 5 visible rows, half is 2, which is the number of rows on each side of the
                // center.
                val half = actualVisibleCount / 2
                val distance = abs(index - currentSelectedIndex)
                
                // 视觉效果计算
                val alpha = when {
                    distance == 0 -> 1f // 选中项完全不透明
                    // With half = 2: distance 1 gives alpha 0.7 and scale 0.85, distance 2 gives
                    // 0.4 and 0.7, and any farther row gets 0.2 and 0.7.
                    distance <= half -> {
                        // 可见项的渐变透明度，距离越远越透明
                        1f - (distance.toFloat() / half) * 0.6f
                    }
                    else -> 0.2f // 不可见项的最小透明度
                }
                
                val scale = when {
                    distance == 0 -> 1f // 选中项保持原始大小
                    distance <= half -> {
                        // 可见项的缩放效果，距离越远越小
                        1f - (distance.toFloat() / half) * 0.3f
                    }
                    else -> 0.7f // 不可见项的最小缩放
                }
                
                // 3D旋转效果 - 旋转角度随与选中项的距离变化
                val rotationX = (distance * -20f / half)
                val isSelected = index == currentSelectedIndex

                // Tilt is -10 degrees at distance 1 and -20 at distance 2. Rows farther out would
                // go past -20, but the layer clamps them.
                val itemAlignMod = Modifier
                    .height(itemHeight)
                    .width(200.dp)
                    .alpha(alpha)
                    .graphicsLayer {
                        // Scaling inside graphicsLayer changes only drawing, not layout, so each
                        // row keeps itemHeight and the offset arithmetic above stays valid.
                        this.scaleX = scale
                        this.scaleY = scale

                        // 3D倾斜效果，角度限制在 ±20 度
                        this.rotationX = rotationX.coerceIn(-20f, 20f)
                    }

                Box(
                    modifier = itemAlignMod,
                    contentAlignment = Alignment.Center
                ) {
                    // Only the centered row uses textColor, and it is bolded only when
                    // boldSelected is set; every other row uses starTextColor.
                    Text(
                        text = if (index in items.indices) items[index] else "",
                        color = if (isSelected) textColor else starTextColor,
                        textAlign = TextAlign.Center,
                        style = if (boldSelected && isSelected) style.copy(fontWeight = FontWeight.Bold) else style
                    )
                }
            }
        }

        // 分隔线 —— 独立放在 LazyColumn 之上，且宽度固定
        if (showDividers) {
            // This overlay is one item high and is centered by the outer Box, so it frames the
            // middle row. It is drawn after the list, so it sits on top.
            Box(
                modifier = Modifier
                    .height(itemHeight)
                    .width(200.dp)
                    .alpha(0.6f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    androidx.compose.material3.HorizontalDivider(
                        color = dividerColor,
                        thickness = 1.dp
                    )
                    // The gap of itemHeight - 2dp plus the two 1dp dividers adds up to exactly one
                    // item height.
                    Spacer(modifier = Modifier.height(itemHeight - 2.dp))
                    androidx.compose.material3.HorizontalDivider(
                        color = dividerColor,
                        thickness = 1.dp
                    )
                }
            }
        }
    }
}
