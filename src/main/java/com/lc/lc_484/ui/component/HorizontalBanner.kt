/*
 * Shows a list of banners as a fixed-height horizontal pager of rounded images, with a dot
 * indicator below when there is more than one banner. Two LaunchedEffects share one Job kept in
 * remembered state. The first starts a timed rotation when autoScroll or the banner count changes.
 * The second cancels that rotation when a drag begins and starts a new one when the drag ends.
 * Each rotation step moves to currentPage plus one, modulo the page count, so the last page wraps
 * to the first. A tap on a page passes that page's BannerConfig to onClick.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.BannerConfig
import com.lc.lc_484.ui.theme.banner_indicator_selected
import com.lc.lc_484.ui.theme.white

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 水平轮播Banner
 *
 * 支持自动循环播放、拖动切换、自动停止、下方圆点指示器
 *
 * @param banners Banner数据列表
 * @param autoScroll 是否自动轮播
 * @param autoScrollInterval 自动轮播间隔（毫秒）
 * @param contentScale 图片缩放模式
 * @param modifier 修饰符
 * @param onClick 点击回调
 */
@Composable
fun HorizontalBanner(
    modifier: Modifier = Modifier,
    banners: List<BannerConfig>,
    autoScroll: Boolean = true,
    autoScrollInterval: Long = 3000L,
    contentScale: ContentScale = ContentScale.Crop,
    onClick: (BannerConfig) -> Unit
) {
    // pageCount is a lambda, so the pager reads banners.size each time it needs the count rather
    // than keeping the size from the first composition.
    val pagerState = rememberPagerState(
        pageCount = { banners.size }
    )

    // 自动轮播逻辑
    val autoScrollJob = remember { mutableStateOf<Job?>(null) }

    // 启动/停止自动轮播
    LaunchedEffect(autoScroll, banners.size) {
        // Cancelling the stored job first means a change of autoScroll or banner count never
        // leaves an old rotation loop running next to the new one.
        autoScrollJob.value?.cancel()
        // With zero or one banner there is nothing to rotate, and the check also keeps pageCount
        // above zero for the modulo below.
        if (autoScroll && banners.size > 1) {
            // The loop runs in the effect's scope, so it also stops when the keys change or the
            // banner leaves composition.
            autoScrollJob.value = launch {
                // The first page stays visible for a full interval before the first turn.
                delay(autoScrollInterval)
                while (true) {
                    // 在主线程执行翻页
                    withContext(Dispatchers.Main) {
                        // Wraps from the last page back to the first; with 3 banners, page 2 goes to
                        // (2 + 1) % 3 = 0.
                        val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                        try {
                            pagerState.animateScrollToPage(nextPage)
                        } catch (e: CancellationException) {
                            // 翻页动画被取消时忽略异常
                        }
                    }
                    // The wait starts after the animation has finished, so each page stays visible
                    // for the interval plus the animation time.
                    delay(autoScrollInterval)
                }
            }
        }
    }

    // 监听滑动交互，用户主动滑动时暂停自动轮播
    val isDragged = pagerState.interactionSource.collectIsDraggedAsState()
    LaunchedEffect(isDragged.value) {
        // This reruns whenever the user starts or stops dragging; the auto-scroll animation does
        // not trigger it. A drag start cancels the current job, and a drag end restarts the timed
        // rotation.
        if (isDragged.value) {
            // 用户正在滑动，停止自动轮播
            autoScrollJob.value?.cancel()
        } else if (autoScroll && banners.size > 1) {
            // 用户停止滑动，重新开始自动轮播
            autoScrollJob.value?.cancel()
            // On first composition isDragged is false, so this branch also launches a loop. Both
            // effects cancel the stored job before writing a new one, so only the last loop
            // launched is kept.
            autoScrollJob.value = launch {
                while (true) {
                    // The delay comes first in each pass, so after a drag ends the next automatic
                    // turn waits a full interval.
                    delay(autoScrollInterval)
                    // The banners.size > 1 check above keeps pageCount from being zero here.
                    val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                    try {
                        pagerState.animateScrollToPage(nextPage)
                    } catch (e: CancellationException) {
                        // 翻页动画被取消时忽略异常
                    }
                }
            }
        }
    }

    // The height is always 114dp whatever modifier is passed. TopStart only places the pager,
    // because the indicator sets its own alignment.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(114.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // 轮播图
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val config = banners[page]
            NovelAsyncImage(
                modifier = with(ClickableModifiers) {
                    // Each page captures its own config, so a tap reports the banner that was
                    // tapped, and it shows no ripple.
                    Modifier.fillMaxSize().onClickNoRipple { onClick(config) }
                },
                imageUrl = config.bannerFile,
                shape = RoundedCornerShape(8.dp),
                contentDescription = "",
                placeholder = ColorPainter(Color.Transparent),
                error = ColorPainter(Color.Transparent),
                contentScale = contentScale
            )
        }

        // 底部小点指示器（只有多于1个时显示）
        if (banners.size > 1) {
            // Reading pagerState.currentPage here makes the dots recompose whenever the current
            // page changes, whether from a drag or from the rotation.
            DotsIndicator(
                count = banners.size,
                currentIndex = pagerState.currentPage,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 10.dp)
            )
        }
    }
}

/**
 * 圆点指示器
 */
@Composable
private fun DotsIndicator(
    count: Int,
    currentIndex: Int,
    modifier: Modifier = Modifier
) {
    // The dots are 4dp circles spaced 10dp apart, so three banners give a row 3×4 + 2×10 = 32dp
    // wide.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        repeat(count) { index ->
            Box(
                modifier = Modifier
                    .size(4.dp)
                    .background(
                        color = if (index == currentIndex) {
                            // Only the dot whose index equals currentIndex gets the selected
                            // color. If currentIndex falls outside 0 until count, every dot is
                            // white.
                            banner_indicator_selected
                        } else {
                            white
                        },
                shape = CircleShape
            ))
        }
    }
}
