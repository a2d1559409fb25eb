/*
 * Draws scrolling bullet comments over a video. Extension properties turn DanmakuConfig indices
 * into a duration, a track count and a font size, and ComposeDanmakuView uses these to place the
 * moving text. Items arrive through DanmakuState.danmakuList, and each new id gets a track and an
 * Animatable that runs from 1 to -1. The view draws each item at that fraction of its own width.
 * When isPaused is set, every animation stops, and each one continues from where it halted once
 * the flag clears.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// DanmakuItem, DanmakuConfig, ActiveDanmaku and DanmakuState live in their own files.

// 获取实际速度时间（毫秒）
val DanmakuConfig.durationMs: Int
    get() = when (speedIndex) {
        // Milliseconds for a full run from value 1 to -1, which covers two view widths; any index
        // outside 0..4 falls back to 6000.
        0 -> 12000  // 很慢
        1 -> 9000   // 慢
        2 -> 6000   // 中（默认）
        3 -> 4000   // 快
        4 -> 2500   // 很快
        else -> 6000
    }

// 获取实际弹幕区域行数
val DanmakuConfig.maxLines: Int
    get() = when (areaIndex) {
        // Number of tracks, from 1 to 4, that new items are spread over; any other index gives 2.
        0 -> 1      // 1/4 屏幕
        1 -> 2      // 1/2 屏幕
        2 -> 3      // 3/4 屏幕
        3 -> 4      // 全屏
        else -> 2
    }

// 获取弹幕字体大小
val DanmakuConfig.fontSize: Int
    get() = when (fontSizeIndex) {
        // Size in sp, which the view also uses for track height; an out-of-range index gives 16.
        0 -> 12     // 小
        1 -> 14     // 较小
        2 -> 16     // 中（默认）
        3 -> 18     // 大
        4 -> 20     // 超大
        else -> 16
    }

// 创建弹幕状态
@Composable
fun rememberDanmakuState(): DanmakuState = remember { DanmakuState() }

// 弹幕视图（Compose 版本）
@Composable
fun ComposeDanmakuView(
    modifier: Modifier = Modifier,
    state: DanmakuState,
    config: DanmakuConfig = DanmakuConfig(),
    topOffset: Dp = 0.dp
) {
    // With comments disabled the view returns before creating any state, so nothing is drawn and
    // no animation starts.
    if (!config.enabled) return

    val density = LocalDensity.current
    val scope = rememberCoroutineScope()

    // 活跃弹幕列表
    val activeDanmakus = remember { mutableStateListOf<ActiveDanmaku>() }
    // 追踪每条轨道的占用情况
    val trackEndTimes = remember { mutableMapOf<Int, Long>() }

    // 监听新弹幕，分配轨道并启动动画
    LaunchedEffect(state.danmakuList.size) {
        // This runs again whenever the list size changes. Iterating over a copy keeps removals
        // made by finishing animations out of the loop, and the id check below skips items that
        // are already moving.
        state.danmakuList.toList().forEach { item ->
            // 检查是否已经在活跃列表中
            if (activeDanmakus.none { it.item.id == item.id }) {
                // 查找空闲轨道
                val now = System.currentTimeMillis()
                // Takes the lowest track whose hold time has passed; if every track is still held,
                // a random track is reused and items may overlap. The hold is a third of the
                // duration, e.g. 2000 ms at 6000 ms.
                val availableTrack = (0 until config.maxLines).firstOrNull { track ->
                    now > (trackEndTimes[track] ?: 0L)
                } ?: (0 until config.maxLines).random()

                // 更新轨道占用时间
                trackEndTimes[availableTrack] = now + config.durationMs / 3

                // A value of 1 means an x offset of one full view width, just past the right edge.
                val animatable = Animatable(1f)
                activeDanmakus.add(ActiveDanmaku(item, animatable, availableTrack))

                // 启动动画
                scope.launch {
                    // When stop() interrupts animateTo, the item waits until resume and continues
                    // from where it stopped. The finally block runs on completion or when the
                    // scope leaves composition. In either case the item leaves both lists.
                    try {
                        // The loop repeats animateTo after each pause until the value reaches -1.
                        while (animatable.value > -1f) {
                            try {
                                // The duration is scaled to the distance left, so speed stays the
                                // same across pauses: resuming from 0 with 6000 ms gives
                                // (0+1)/2*6000 = 3000 ms.
                                animatable.animateTo(
                                    targetValue = -1f,
                                    animationSpec = tween(
                                        durationMillis = ((animatable.value + 1f) / 2f * config.durationMs).roundToInt(),
                                        easing = LinearEasing
                                    )
                                )
                            } catch (e: CancellationException) {
                                // If the coroutine itself was cancelled, the exception is rethrown
                                // and the loop ends. A cancellation from stop() leaves the
                                // coroutine active, so it waits here until isPaused turns false.
                                if (!isActive) throw e
                                snapshotFlow { state.isPaused }.first { !it }
                            }
                        }
                    } finally {
                        // 动画完成后移除弹幕
                        activeDanmakus.removeAll { it.item.id == item.id }
                        // Dropping the id from the state too keeps the effect above from starting
                        // it again on a later size change.
                        state.removeDanmaku(item.id)
                    }
                }
            }
        }
    }

    // 暂停时停止动画
    LaunchedEffect(state.isPaused) {
        // Resuming needs no step here, because the waiting coroutines watch the flag themselves.
        if (state.isPaused) {
            // stop() interrupts the running animateTo, and each item then waits for resume.
            activeDanmakus.forEach { it.animatable.stop() }
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .padding(top = topOffset)
    ) {
        val widthPx = with(density) { maxWidth.toPx() }
        // Each track is the font size plus 8 dp tall, e.g. 16 + 8 = 24 dp, so track 2 starts 48 dp
        // below the top padding.
        val trackHeight = with(density) { (config.fontSize + 8).dp.toPx() }

        // x is value times width: 1 is the right edge, 0 the left edge, and -1 one width past the
        // left. Reading the values here recomposes this block on every frame.
        activeDanmakus.forEach { danmaku ->
            val offsetX = (danmaku.animatable.value * widthPx).roundToInt()
            val offsetY = (danmaku.track * trackHeight).roundToInt()

            DanmakuText(
                item = danmaku.item,
                fontSize = config.fontSize,
                modifier = Modifier
                    .offset { IntOffset(offsetX, offsetY) }
                    .alpha(config.opacity)
            )
        }
    }
}

// 单条弹幕文本
@Composable
private fun DanmakuText(
    item: DanmakuItem,
    fontSize: Int,
    modifier: Modifier = Modifier
) {
    // The layers stack as a black 3 px stroke, then the filled text, then an optional white
    // outline. All stay on one line with visible overflow, so long text is not clipped.
    val textStyle = TextStyle(
        color = item.color,
        fontSize = fontSize.sp,
        fontWeight = FontWeight.Bold
    )
    // 视频场景弹幕横向布局，固定一行不换行（显示完整内容）
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // 描边效果
        Text(
            text = item.content,
            style = textStyle.copy(
                color = Color.Black,
                drawStyle = Stroke(width = 3f)
            ),
            maxLines = 1,
            overflow = TextOverflow.Visible
        )

        // 前景文字
        Text(
            text = item.content,
            style = textStyle,
            maxLines = 1,
            overflow = TextOverflow.Visible
        )

        // The white outline is drawn last and sits 2 dp right of and below the other layers
        // because of its padding.
        if (item.withBorder) {
            Text(
                text = item.content,
                style = textStyle.copy(
                    color = Color.White,
                    drawStyle = Stroke(width = 1f)
                ),
                modifier = Modifier.padding(2.dp),
                maxLines = 1,
                overflow = TextOverflow.Visible
            )
        }
    }
}
