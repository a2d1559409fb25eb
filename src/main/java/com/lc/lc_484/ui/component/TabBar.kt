/*
 * Draws three tab bars (horizontal text tabs, capsule tabs and vertical tabs) whose selection
 * lives with the caller: each bar takes the selected index, restyles the matching item, and
 * reports taps back as an index through its callback. The horizontal bar delegates each item to
 * HorizontalTabItem. That item's tap handling comes from generousTap, which either falls back to a
 * no-ripple click or runs its own gesture loop with bounds widened by 64dp. The two scrollable
 * horizontal bars keep a LazyListState and animate it to the selected item whenever the index
 * changes.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.ui.theme.Red_E93A36

/** 横向文字 Tab 栏：[fillWidth] 为 true 时用 Row 居中排列，否则用可滚动的 LazyRow 并随选中项滚动。 */
@Composable
fun HorizontalTabBar(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    selectedIndex: Int,
    selectedColor: Color = Red_E93A36,
    unselectedColor: Color = Gray_6,
    spacing: Dp = 20.dp,
    fillWidth: Boolean = false,
    tabHorizontalPadding: Dp = 0.dp,
    tabVerticalPadding: Dp = 0.dp,
    tabMinWidth: Dp = 0.dp,
    tabsEnabled: Boolean = false,
    onTabSelected: (Int) -> Unit,
) {
    // With fillWidth every tab is composed at once and centred as a group, so nothing scrolls.
    // Gesture exclusion is added only together with enabled tabs, keeping the Android system edge
    // gestures from taking taps that land inside the widened hit area near the screen edge.
    if (fillWidth) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .then(if (tabsEnabled) Modifier.systemGestureExclusion() else Modifier),
            horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            tabs.forEachIndexed { index, title ->
                HorizontalTabItem(
                    title = title,
                    isSelected = index == selectedIndex,
                    selectedColor = selectedColor,
                    unselectedColor = unselectedColor,
                    horizontalPadding = tabHorizontalPadding,
                    verticalPadding = tabVerticalPadding,
                    minWidth = tabMinWidth,
                    enabled = tabsEnabled,
                    onClick = { onTabSelected(index) }
                )
            }
        }
    } else {
        val listState = rememberLazyListState()
        val selectedIndexForScroll = selectedIndex
        // Keying the effect on the index alone restarts it, cancelling any running animation, only
        // when the selection changes; a new tabs list with the same index does not scroll.
        LaunchedEffect(selectedIndexForScroll) {
            // The clamp keeps the target inside the list, e.g. index 7 with 5 tabs scrolls to 4
            // and -1 scrolls to 0; with an empty list the upper bound (-1) is lifted to 0 so the
            // range stays valid.
            val idx = selectedIndexForScroll.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
            listState.animateScrollToItem(idx)
        }
        LazyRow(
            modifier = modifier,
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Items carry no key, so they are identified by position; the click lambda captures
            // that position, not the title.
            itemsIndexed(tabs) { index, title ->
                HorizontalTabItem(
                    title = title,
                    isSelected = index == selectedIndex,
                    selectedColor = selectedColor,
                    unselectedColor = unselectedColor,
                    horizontalPadding = tabHorizontalPadding,
                    verticalPadding = tabVerticalPadding,
                    minWidth = tabMinWidth,
                    enabled = tabsEnabled,
                    onClick = { onTabSelected(index) }
                )
            }
        }
    }
}

/** 启用时点击判定区域向外扩展 64dp；未启用时使用无水波纹点击。 */
private fun Modifier.generousTap(enabled: Boolean, onClick: () -> Unit): Modifier {
    // Without enabled, the item gets the plain no-ripple click from ClickableModifiers and the
    // widened hit area is not used.
    if (!enabled) {
        return with(ClickableModifiers) { this@generousTap.onClickNoRipple(onClick = onClick) }
    }
    // The detector coroutine is keyed on onClick, so passing a different lambda instance restarts
    // it with the new callback.
    return this.pointerInput(onClick) {
        // The slop is converted with the current density once per detector start, e.g. 128px at
        // density 2.
        val hitSlop = 64.dp.toPx()
        awaitEachGesture {
            // requireUnconsumed means a down already taken by an inner handler does not start a
            // tap here.
            val down = awaitFirstDown(requireUnconsumed = true)
            var inside = true
            var upConsumed = false
            do {
                // The Final pass runs after the parent, so a move consumed by a scroll is seen here.
                val event = awaitPointerEvent(PointerEventPass.Final)
                // Only the pointer that went down is followed; extra fingers are ignored.
                val change = event.changes.find { it.id == down.id } ?: break
                if (change.isConsumed) upConsumed = true
                // A pointer counts as outside only beyond the item plus the slop on each side;
                // e.g. an 80px wide item at density 2 accepts x from -128 up to 208. Once outside,
                // inside stays false even if the finger comes back.
                if (change.isOutOfBounds(size, Size(hitSlop, hitSlop))) inside = false
                // The release ends the loop; the tap decision is made only after it.
                if (change.changedToUp()) {
                    // A move or release already consumed by someone else (for example a scroll)
                    // cancels the tap.
                    upConsumed = upConsumed || change.isConsumed
                    break
                }
            } while (true)
            // The click fires only if the finger never left the widened bounds and no event of
            // this pointer was consumed along the way.
            if (inside && !upConsumed) onClick()
        }
    }
}

@Composable
internal fun HorizontalTabItem(
    title: String,
    isSelected: Boolean,
    selectedColor: Color,
    unselectedColor: Color,
    horizontalPadding: Dp = 0.dp,
    verticalPadding: Dp = 0.dp,
    minWidth: Dp = 0.dp,
    enabled: Boolean = false,
    onClick: () -> Unit,
) {
    // The selected title grows from 14sp to 16sp and turns bold, so the item width changes with
    // selection.
    val textSizeSp = if (isSelected) 16.sp else 14.sp
    val underlineWidth = 20.dp
    val underlineHeight = 6.dp
    // generousTap comes before padding, so the tap area includes the padding; widthIn comes after
    // it, so the minimum width applies to the content inside the padding.
    Column(
        modifier = Modifier
            .generousTap(enabled = enabled, onClick = onClick)
            .padding(horizontal = horizontalPadding, vertical = verticalPadding)
            .widthIn(min = minWidth),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 选中时字号加大并加粗
        Text(
            text = title,
            color = if (isSelected) selectedColor else unselectedColor,
            fontSize = textSizeSp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
        )
        // The 2dp gap plus the fixed 20x6dp box give every item the same height, selected or not.
        Spacer(modifier = Modifier.height(2.dp))
        // 选中时在底部显示指示图，未选中时保留同样大小的占位
        Box(
            modifier = Modifier.width(underlineWidth).height(underlineHeight),
            contentAlignment = Alignment.BottomCenter
        ) {
            if (isSelected) {
                // FillBounds stretches the indicator image to exactly 20x6dp regardless of the
                // picture's own proportions.
                Image(
                    painter = painterResource(R.mipmap.tab_indicator),
                    contentDescription = stringResource(R.string.desc_tab_indicator),
                    modifier = Modifier.width(underlineWidth).height(underlineHeight),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
}

/** 胶囊样式的横向 Tab 栏，选中项变化时滚动到该项。 */
@Composable
fun CapsuleTabBar(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    selectedTabIndex: Int,
    onTabChange: (Int) -> Unit,
) {
    val listState = rememberLazyListState()
    // Same clamp as the horizontal bar: out-of-range indexes are pulled into 0..size-1, and an
    // empty list targets 0.
    LaunchedEffect(selectedTabIndex) {
        val idx = selectedTabIndex.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
        listState.animateScrollToItem(idx)
    }
    LazyRow(
        modifier = modifier,
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Every item but the last gets 10dp of end padding on top of the 10dp spacing, so the
        // visible gap between two capsules is 20dp. That padding sits outside clickable and
        // background, so it is neither tappable nor tinted.
        itemsIndexed(tabs) { index, title ->
            Box(
                modifier = Modifier
                    .then(
                        if (index < tabs.size - 1) Modifier.padding(end = 10.dp) else Modifier
                    )
                    .clickable { onTabChange(index) }
                    .background(
                        if (index == selectedTabIndex) Color.Gray.copy(alpha = 0.3f) else Color.Transparent,
                        RoundedCornerShape(10.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 10.dp)
                    .wrapContentWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Titles are fixed black at 10sp; only the background marks the selection.
                Text(text = title, color = Color.Black, fontSize = 10.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

/** 竖向 Tab 栏，使用 LazyColumn 逐项排列。 */
@Composable
fun VerticalTabBar(
    modifier: Modifier = Modifier,
    tabs: List<String>,
    selectedTabIndex: Int,
    onTabChange: (Int) -> Unit,
) {
    // This bar has no scroll-to-selection effect; the list state is only remembered so the scroll
    // position survives recomposition.
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(0.dp),
        state = rememberLazyListState()
    ) {
        // Each row fills the parent width at 38dp. clickable precedes background and padding, so
        // the whole row, including its 12dp side padding, is tappable.
        itemsIndexed(tabs) { index, title ->
            Row(
                modifier = Modifier
                    .fillParentMaxWidth()
                    .height(38.dp)
                    .clickable { onTabChange(index) }
                    .background(
                        when (index == selectedTabIndex) {
                            // The selected row is tinted with 30% black; other rows stay
                            // transparent.
                            true -> Color.Black.copy(alpha = 0.3f)
                            false -> Color.Transparent
                        },
                        RoundedCornerShape(0.dp)
                    )
                    .padding(start = 12.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The 20dp slot is always laid out, so titles line up whether or not the indicator
                // is shown.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .background(Color.Transparent, RoundedCornerShape(0.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    if (index == selectedTabIndex) {
                        // The selected row shows an indeterminate spinner of 12dp inside the slot.
                        CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 2.dp)
                    }
                }
                // weight(1f) gives the title the remaining row width, so a long title is cut to
                // one line with an ellipsis instead of pushing the row wider.
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = if (index == selectedTabIndex) FontWeight.Bold else FontWeight.Normal,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
