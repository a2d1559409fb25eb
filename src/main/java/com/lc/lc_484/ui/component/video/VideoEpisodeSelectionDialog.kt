/*
 * Shows a bottom-sheet episode picker for a playlet: the episode count is split into fixed pages
 * of 30, one tab per page, and the selected page is shown as a five-column grid of numbered cells.
 * Lock state comes from the view model's current episode list, looked up by serial number. The tab
 * defaults to the page holding the current episode and is realigned when that episode or the page
 * count changes. Cells report taps through onEpisodeClick. The current episode shows an animated
 * three-bar indicator instead of its number.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.viewmodel.VideoViewModel

import kotlinx.coroutines.launch

@Composable
fun VideoEpisodeSelectionDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    playletInfo: PlayletInfo,
    currentEpisode: Int = 1,
    viewModel: VideoViewModel,
    dialogHeightFraction: Float = 0.6f,
    onEpisodeClick: (Int) -> Unit
) {
    // Returning before any state is read means a hidden dialog composes nothing and does not
    // collect the episode list at all.
    if (!visible) return

    val episodeList by viewModel.currentEpisodeList.collectAsStateWithLifecycle()
    val episodeMap = remember(episodeList) {
        // Episodes with a null serialNo are keyed as 0, so they never match a grid number. If two
        // entries share a serial number, the last one wins.
        episodeList.associateBy { it.serialNo ?: 0 }
    }

    // 固定 30 集一页分组
    val totalCount = playletInfo.safeEpisodeCount.coerceAtLeast(1)
    // With 75 episodes the pages are 1-30, 31-60 and 61-75. The last page is shorter and the grid
    // simply shows fewer cells.
    val pageSize = 30
    val pages = (1..totalCount).toList().chunked(pageSize)

    // 默认选中页：由 currentEpisode 推导所在页，并约束在有效范围内。
    var selectedTab by remember {
        // For example, episode 45 gives 44 / 30 = 1, which is the second tab. Integer division
        // truncates toward zero, so episode 0 also lands on tab 0.
        val computed = ((currentEpisode - 1) / pageSize)
            .coerceIn(0, (pages.lastIndex).coerceAtLeast(0))
        // This is remembered without keys, so a tab the user taps stays selected across
        // recompositions until the effect below overrides it.
        mutableIntStateOf(computed)
    }

    // 当页数或当前集变化时，将 selectedTab 对齐到当前集所在页
    LaunchedEffect(currentEpisode, pages.size) {
        if (pages.isEmpty()) return@LaunchedEffect
        // A manual tab choice is discarded whenever the current episode or the page count changes,
        // so the picker jumps back to the playing episode's page.
        selectedTab = ((currentEpisode - 1) / pageSize).coerceIn(0, pages.lastIndex)
    }

    // The fallback keeps the grid empty rather than throwing if selectedTab ever points past the
    // last page.
    val gridItems = pages.getOrElse(selectedTab) { emptyList() }

    // Visibility is already handled by the early return above, so the dialog is always shown as
    // open here.
    ScaffoldBottomDialog(
        visible = true,
        onDismiss = onDismiss,
        config = DialogConfig(
            // 对话框整体容器：白色背景 + 圆角
            backgroundColor = Color.White,
            cornerRadius = 16.dp,
            dismissOnClickOutside = true,
        ),
        showDragHandle = false,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(dialogHeightFraction)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // 标题与关闭按钮（左标右关，总高48.dp，图标24.dp）
            EpisodeDialogHeader(onDismiss = onDismiss)

            // 分组标签（横向滚动）
            val scrollState = rememberScrollState()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each label is built from the first and last numbers of its chunk, so a
                // one-episode page reads "1-1".
                pages.forEachIndexed { index, range ->
                    val first = range.first()
                    val last = range.last()
                    val isSelected = index == selectedTab
                    // 点击无水波纹
                    Text(
                        text = "$first-$last",
                        modifier = Modifier
                            .onClickNoRipple { selectedTab = index }
                            .padding(vertical = 8.dp),
                        color = if (isSelected) Red_E93A36 else Gray_9,
                        fontSize = 14.sp,
                        fontWeight = if (isSelected) FontWeight.Medium else FontWeight.Normal,
                    )
                }
            }

            // 间距与网格
            Spacer(modifier = Modifier.height(12.dp))

            LazyVerticalGrid(
                columns = GridCells.Fixed(5),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Episode numbers are unique within a page, which makes them stable keys for the
                // lazy grid.
                items(
                    items = gridItems,
                    key = { it }
                ) { episodeNumber ->
                    val episode = episodeMap[episodeNumber]
                    // Only the exact current episode is marked as playing. If it lies on another
                    // page, no cell on this page shows the indicator.
                    val isCurrentEpisode = episodeNumber == currentEpisode
                    // A cell counts as locked only when its episode was found and unlocked is
                    // explicitly false. A missing episode or a null value leaves it unlocked. Taps
                    // are forwarded whether or not the cell is locked.
                    EpisodeGridCell(
                        episodeNumber = episodeNumber,
                        isPlaying = isCurrentEpisode,
                        // 仅使用 unlocked 字段判定锁定
                        isLocked = episode?.unlocked == false,
                        onClick = { onEpisodeClick(episodeNumber) },
                    )
                }
            }
        }
    }
}


/**
 * Lays out the title and close icon in a 48dp box, title at the start edge and icon at the end
 * edge, both vertically centred. Tapping the icon calls onDismiss without a ripple.
 */
@Composable
private fun EpisodeDialogHeader(onDismiss: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            stringResource(R.string.select_episode),
            modifier = Modifier.align(Alignment.CenterStart),
            style = AppTypography.black3TextStyle.copy(fontWeight = FontWeight.SemiBold, fontSize = 16.sp),
        )
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = stringResource(R.string.desc_close),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(24.dp)
                .onClickNoRipple(onClick = onDismiss),
            tint = Black_3
        )
    }
}

/**
 * Draws one square cell on a light grey rounded background. It shows either the playing indicator
 * or the episode number, and overlays a red lock badge in the top-end corner when locked. The
 * badge can appear together with the playing indicator. The whole cell is clickable without a
 * ripple.
 */
@Composable
internal fun EpisodeGridCell(
    episodeNumber: Int,
    isPlaying: Boolean,
    isLocked: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF5F5F5))
            .onClickNoRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // 中心主内容（当前/普通）
        if (isPlaying) {
            // The indicator takes the place of the number, so the playing cell shows no episode
            // number.
            PlayingIndicator(modifier = Modifier.height(16.dp))
        } else {
            Text(
                text = "$episodeNumber",
                style = AppTypography.black3TextStyle.copy(fontSize = 14.sp),
            )
        }
        // 锁定角标
        if (isLocked) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .size(16.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Red_E93A36),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.mipmap.ic_lock_gray),
                    contentDescription = stringResource(R.string.desc_locked),
                    modifier = Modifier.size(10.dp),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Draws three thin red bars, bottom-aligned so they grow upward. Each bar's height is a fraction
 * of the row height held in its own Animatable.
 */
@Composable
fun PlayingIndicator(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.height(8.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Bottom
    ) {
        // The starting fractions 0.4, 0.6 and 0.5 make the bars begin at different heights before
        // their animations advance them.
        val animatableFloatPlayingBar1 = remember { Animatable(0.4f) }
        val animatableFloatPlayingBar2 = remember { Animatable(0.6f) }
        val animatableFloatPlayingBar3 = remember { Animatable(0.5f) }

        // The Unit key starts the three child coroutines once each time the indicator enters
        // composition. They run concurrently and are cancelled when it leaves, for example when
        // the current episode moves to another cell.
        LaunchedEffect(Unit) {
            launch { animatableFloatPlayingBar1.playingBar1Animation() }
            launch { animatableFloatPlayingBar2.playingBar2Animation() }
            launch { animatableFloatPlayingBar3.playingBar3Animation() }
        }

        // Reading the Animatable value here recomposes the bar each time its animation updates it.
        // fillMaxHeight then turns that fraction into a height within the row.
        Box(
            modifier = Modifier
                .width(2.dp)
                .fillMaxHeight(animatableFloatPlayingBar1.value)
                .background(
                    color = Red_E93A36,
                    shape = RoundedCornerShape(1.dp)
                )
        )
        Box(
            modifier = Modifier
                .width(2.dp)
                .fillMaxHeight(animatableFloatPlayingBar2.value)
                .background(
                    color = Red_E93A36,
                    shape = RoundedCornerShape(1.dp)
                )
        )
        Box(
            modifier = Modifier
                .width(2.dp)
                .fillMaxHeight(animatableFloatPlayingBar3.value)
                .background(
                    color = Red_E93A36,
                    shape = RoundedCornerShape(1.dp)
                )
        )
    }
}
