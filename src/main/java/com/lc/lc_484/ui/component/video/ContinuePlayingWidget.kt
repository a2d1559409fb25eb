/*
 * Shows a small draggable card with a playlet cover, a dimmed "continue watching" label and a
 * close icon. While a drag is in progress, both offsets follow the finger and are clamped to fixed
 * screen bounds. When the drag ends, the horizontal offset snaps to the left or right edge through
 * a 200 ms tween. The vertical offset stays where it was dropped. Tapping the card passes the
 * playlet's safe id and `extra` to `onClick`, and the close icon calls `onClose`. A preview
 * renders the card with sample data.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.component.getNetworkLoadingImageRes
import com.lc.lc_484.ui.theme.AppTypography
import kotlin.math.roundToInt

@Composable
fun ContinuePlayingWidget(
    modifier: Modifier = Modifier,
    playletInfo: PlayletInfo,
    extra: String = "",
    onClick:(String,String)->Unit,
    onClose: () -> Unit,
)
{

    // Density converts the dp sizes to the pixel units that drag deltas arrive in, and the
    // configuration supplies the screen size in dp.
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current

    // Widget尺寸
    val widgetWidth = with(density) { 62.dp.toPx() }
    val widgetHeight = with(density) { 80.dp.toPx() }

    // 屏幕边界
    val screenWidth = with(density) { configuration.screenWidthDp.dp.toPx() }
    val screenHeight = with(density) { configuration.screenHeightDp.dp.toPx() }
    // A 16dp margin. The right edge bound subtracts it twice, and the vertical bounds and centre
    // test use it once.
    val globalRulerPx = with(density) { 16.dp.toPx() }

    // Both offsets start at zero, so the card first appears where the caller's modifier places it,
    // and that spot is also the left snap position.
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }

    // 拖拽状态
    var isDragging by remember { mutableStateOf(false) }

    // 动画目标位置
    var targetOffsetX by remember { mutableFloatStateOf(0f) }

    // 执行动画
    val animatedOffsetX by animateFloatAsState(
        targetValue = if (isDragging) offsetX else targetOffsetX,
        animationSpec = tween(
            durationMillis = if (isDragging) 0 else 200
        ),
        label = "offsetX"
    )

    // Chaining the caller's modifier first, then offset, then pointerInput means the drag and tap
    // area moves along with the drawn card.
    Box(
        modifier = with(ClickableModifiers) {
            modifier
                .size(62.dp, 80.dp)
                .offset { IntOffset(animatedOffsetX.roundToInt(), offsetY.roundToInt()) }
                .clip(RoundedCornerShape(8.dp))
                .pointerInput(Unit) {
                    // Each drag event is consumed, so enclosing scrollable containers do not also
                    // react to the same movement.
                    detectDragGestures(
                        onDragStart = {
                            isDragging = true
                        },
                        onDragEnd = {
                            isDragging = false
                            val widgetCenterX = offsetX + globalRulerPx
                            val screenCenterX = screenWidth / 2

                            targetOffsetX = if (widgetCenterX + widgetWidth / 2 > screenCenterX) {
                                // The centre test compares the card's midpoint with the screen's
                                // midpoint. At density 1 on a 360dp screen, the right bound is 360
                                // − 62 − 32 = 266. Dropping at offsetX 140 gives 140 + 16 + 31 =
                                // 187 > 180, which snaps to 266. Dropping at 120 gives 167, which
                                // snaps to 0.
                                screenWidth - widgetWidth - globalRulerPx * 2
                            } else {
                                // Setting offsetX to the target keeps the next drag starting from
                                // the snapped position rather than the release point.
                                0f
                            }
                            offsetX = targetOffsetX
                        },
                        onDragCancel = {
                            isDragging = false
                            targetOffsetX = offsetX
                        },
                        onDrag = { change, dragAmount ->
                            change.consume()

                            // 更新偏移量
                            offsetX = (offsetX + dragAmount.x).coerceIn(
                                0f,
                                screenWidth - widgetWidth - globalRulerPx * 2
                            )

                            val marginTop = with(density) { 100.dp.toPx() }
                            offsetY = (offsetY + dragAmount.y).coerceIn(
                                -(screenHeight - widgetHeight - marginTop - globalRulerPx),
                                marginTop - globalRulerPx
                            )
                        }
                    )
                }
                .onClickNoRippleDebounced(onClick = {onClick(playletInfo.safeId,extra)})
        }
    ) {
        // The same loading drawable is used while the cover loads and when loading fails, so the
        // card is never empty.
        AsyncImage(
            model = playletInfo.safeCoverUrl,
            contentDescription = stringResource(R.string.desc_video_cover),
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(id = getNetworkLoadingImageRes()),
            error = painterResource(id = getNetworkLoadingImageRes()),
            contentScale = ContentScale.Crop
        )

        // A half-transparent black layer covers the whole image beneath the white label.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxSize()
                .background(Color.Black.copy(
                    alpha = 0.5f
                ))
        ) {
            Text(
                text = stringResource(R.string.continue_watching),
                modifier = Modifier.align(Alignment.BottomCenter).padding(
                    bottom = 6.dp
                ),
                style = AppTypography.whiteTextStyle.copy(
                    fontSize =  11.sp
                )
            )
        }
        // The icon is declared last, so it draws above the cover and the dimming layer. Its 4dp
        // padding inside a 24dp size leaves a 16dp glyph.
        Icon(
            painter = painterResource(id = R.mipmap.ic_close_bg_gray),
            contentDescription = stringResource(R.string.desc_close),
            modifier = with(ClickableModifiers) {
                Modifier.size(24.dp)
                    .align(Alignment.TopEnd)
                    .padding(4.dp)
                    .onClickNoRipple(onClick = onClose)
            },
            tint = Color.White
        )
    }
}
/**
 * Preview-only composable. Its click and close callbacks do nothing.
 */
@Composable
@Preview
fun ContinuePlayingWidgetPreview(){
    ContinuePlayingWidget(
        playletInfo = PlayletInfo(
            id = "1",
            title = "测试视频",
            coverImage = "https://picsum.photos/360/640"
        ),
        onClick = {_,_ ->

        },
        onClose = {

        }
    )
}
