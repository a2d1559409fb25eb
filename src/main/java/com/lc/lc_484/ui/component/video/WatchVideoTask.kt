/*
 * A floating video-task badge sits at the centre-right of its container and can be dragged
 * anywhere inside it. It shows an icon, a tappable gradient label strip and a close button.
 * Remembered offsets hold the drag position, and the horizontal one is animated toward a docking
 * target once the finger lifts. On release the badge docks on whichever side holds its centre,
 * while its vertical position stays where it was dropped. The badge keeps no visibility state, so
 * closing only invokes onClose.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.AutoSizeText
import com.lc.lc_484.ui.theme.AppTypography

import kotlin.math.roundToInt

/**
 * The modifier goes to the outer BoxWithConstraints, so the caller's size for it sets the area the
 * badge can be dragged and docked in.
 */
@Composable
fun WatchVideoTask(
    modifier: Modifier = Modifier, onClick: () -> Unit, onClose: () -> Unit
) {
    // Drag deltas and offsets arrive in pixels, so the badge's dp size is converted once per
    // composition with the current density.
    val density = LocalDensity.current
    val widgetWidthDp = 52.dp
    val widgetHeightDp = 60.dp
    val widgetWidthPx = with(density) { widgetWidthDp.toPx() }
    val widgetHeightPx = with(density) { widgetHeightDp.toPx() }
    // Offsets are measured from the CenterEnd-aligned spot. While dragging, x is clamped to
    // [-(width - badge - 32dp), 16dp]; with a 360px box, a 52px badge and density 1 that is [-276,
    // 16], so the badge can poke 16px past the right edge.
    var offsetX by remember { mutableFloatStateOf(0f) }
    // Vertical offset is not animated. With a 640px box and a 60px badge the clamp is [-260, 260],
    // which keeps the badge's centre at least 60px from the top or bottom edge.
    var offsetY by remember { mutableFloatStateOf(0f) }
    // While true, the animation targets the raw offsetX with a 0ms tween, so the badge follows the
    // finger with no lag. After release a 200ms tween carries it to targetOffsetX.
    var isDragging by remember { mutableStateOf(false) }
    // This is written only when a drag ends or is cancelled, so the animation moves only after a
    // gesture finishes.
    var targetOffsetX by remember { mutableFloatStateOf(0f) }  // 目标停靠位置

    // 使用动画过渡来平滑移动至目标位置
    val animatedOffsetX by animateFloatAsState(
        targetValue = if (isDragging) offsetX else targetOffsetX,
        animationSpec = tween(durationMillis = if (isDragging) 0 else 200),
        label = "offsetX"
    )
    // Pixel bounds come from the incoming constraints, not the screen, so docking and clamping are
    // relative to this container.
    BoxWithConstraints(modifier = modifier) {
        val maxWidthPx = with(density) { this@BoxWithConstraints.maxWidth.toPx() }
        val maxHeightPx = with(density) { this@BoxWithConstraints.maxHeight.toPx() }
        // 可拖拽的悬浮小组件
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(widgetWidthDp, widgetHeightDp)
                .offset { IntOffset(animatedOffsetX.roundToInt(), offsetY.roundToInt()) }
                .pointerInput(maxWidthPx, maxHeightPx) {
                    // Offset 0 is the resting dock. The drag test treats offsetX + rightLimit as
                    // the widget's left edge. With a 360px box and a 52px widget, rightLimit is
                    // 308, so release left of centre means offsetX < -154 and the widget docks at
                    // -292. offsetX is set to the target so the next drag starts from the docked
                    // spot. Keyed on the container sizes, the gesture coroutine restarts when
                    // they change.
                    detectDragGestures(
                        onDragStart = { isDragging = true },
                        onDragEnd = {
                            isDragging = false
                            val rightLimit = maxWidthPx - widgetWidthPx
                            // 组件中心位于屏幕左半边，靠贴屏幕左侧
                            if ((offsetX + rightLimit) + widgetWidthPx / 2f < maxWidthPx / 2f) {
                                // The left edge sits at rightLimit plus offset, so this target
                                // leaves a 16dp gap between the badge and the container's left
                                // side.
                                targetOffsetX = -(rightLimit - with(density) { 16.dp.toPx() })
                            } else {
                                // 否则回到初始停靠位置
                                targetOffsetX = 0f
                            }
                            offsetX = targetOffsetX
                        },
                        onDragCancel = {
                            isDragging = false
                            // 停靠在当前位置
                            targetOffsetX = offsetX
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            offsetX =
                                (offsetX + dragAmount.x).coerceIn( // 控制offsetX左右边界
                                    -(maxWidthPx - widgetWidthPx - with(density) { 32.dp.toPx() }),
                                    with(density) { 16.dp.toPx() })
                            offsetY = (offsetY + dragAmount.y).coerceIn( // 控制offsetY不出屏幕
                                -maxHeightPx / 2f + widgetHeightPx, maxHeightPx / 2f - widgetHeightPx
                            )
                        })
                }) {
            // The 40dp icon is centred in the 52x60dp badge, and the label strip overlaps its
            // lower part.
            Image(
                painter = painterResource(R.drawable.ic_watch_video_task),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .align(Alignment.Center),
                contentScale = ContentScale.Fit
            )
            // 底部色块
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .align(Alignment.BottomCenter)
                    .roundedBackground(
                        listOf(Color(0xFFFF4D1D), Color(0xFFFF7C40))
                    )
                    .clickable {
                        // Only this 20dp strip reacts to taps. Presses on the icon area reach just
                        // the drag detector.
                        onClick()
                    }
            ) {
                // The label is held to one line, with its font size bounded between 10sp and 7sp
                // and 4dp of padding.
                AutoSizeText(
                    text = stringResource(R.string.video_tab_task),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    style = AppTypography.whiteTextStyle.copy(
                        textAlign = TextAlign.Center
                    ),
                    maxFontSize = 10.sp,
                    minFontSize = 7.sp,
                    maxLines = 1,
                    padding = 4.dp
                )
            }
            // 关闭按钮
            Image(
                painter = painterResource(R.mipmap.ic_close_bg_gray),
                contentDescription = null,
                modifier = with(ClickableModifiers) {
                    // Modifier order matters here: the click is applied to the full 20dp square
                    // before the 4dp padding, so the touch target is larger than the drawn image.
                    // TopEnd pins it to the badge's corner.
                    Modifier
                        .size(20.dp)
                        .onClickNoRipple(onClick = onClose)
                        .padding(4.dp)
                        .align(Alignment.TopEnd)
                }
            )
        }
    }
}

@Preview
@Composable
fun WatchVideoTaskPreview() {
    // The preview passes no-op callbacks and no modifier, so the badge is laid out in the
    // preview's default constraints.
    WatchVideoTask(
        onClick = {},
        onClose = {}
    )
}
