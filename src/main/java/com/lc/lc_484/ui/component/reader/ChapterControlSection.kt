/*
 * Draws a reader control bar with a chapter slider between "previous" and "next" chapter labels.
 * The slider mirrors ReaderViewModel's current chapter index except while the user drags it.
 * During a drag, a floating label above the track shows the title of the nearest chapter; its
 * position is computed from the measured widths of the track and the label. Releasing the slider
 * calls seekToChapter with the rounded value, and the two labels send "chapter" callbacks to the
 * same view model. The chapter list, and so the slider range, comes from DownloadViewModel.
 */
package com.lc.lc_484.ui.component.reader

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.component.CustomSlider
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.read_sun_focus_352808
import com.lc.lc_484.viewmodel.DownloadViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel

import kotlin.math.roundToInt

/**
 * The outer Column has an empty no-ripple click handler, so taps on the bar are consumed instead
 * of reaching whatever lies beneath it.
 */
@Composable
fun ChapterControlSection(
    readPageConfig: ReadPageConfig,
    viewModel: ReaderViewModel,
    novelInfo: NovelInfo,
    isNightMode: Boolean,
    modifier: Modifier = Modifier, downloadViewModel: DownloadViewModel
) {
    // This is kept as a State and read through .value, so every read in the layout recomposes when
    // DownloadViewModel publishes a new list.
    val chapterList = downloadViewModel.chapterList.collectAsStateWithLifecycle()
    // This is the external chapter position, which the slider follows whenever no drag is in
    // progress.
    val currentIndex by viewModel.currentChapterIndex.collectAsStateWithLifecycle()
    // --- 进度条状态管理 ---
    var sliderValue by remember { mutableFloatStateOf(0f) } // 进度条当前值 (0 到 总章数-1)
    // This flag gates both the preview label and the sync from currentIndex. onValueChange sets
    // it, and onValueChangeFinished clears it.
    var isDragging by remember { mutableStateOf(false) } // 是否正在拖动进度条

    // --- 悬浮预览提示框位置计算所需的尺寸状态 ---
    var sliderTrackWidthPx by remember { mutableIntStateOf(0) } // 进度条轨道的实际宽度（像素）
    // Both widths stay 0 until onSizeChanged reports them, so the first offset is computed from
    // whatever has been measured so far.
    var previewTextBoxWidthPx by remember { mutableIntStateOf(0) } // 预览文字框的实际宽度（像素）

    // --- 颜色定义 ---
    val chapterTitleTextColor = if (isNightMode) gray_9 else read_sun_focus_352808
    // --- 副作用：当不拖动时，同步外部章节索引到滑块值 ---
    LaunchedEffect(currentIndex) {
        // The effect is keyed on currentIndex, so it runs only when the index changes. If the
        // index changes mid-drag, the update is skipped and the slider keeps the user's value.
        if (!isDragging) sliderValue = currentIndex.toFloat()
    }

    // --- 章节控制栏 UI 布局 ---
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
            .onClickNoRipple {
                // 拦截点击，不传递到下层
            }
    ) {
        // --- 进度条与上下章按钮的水平布局 ---
        Row(
            modifier = Modifier.fillMaxWidth().weight(1f), // 占满宽度
            horizontalArrangement = Arrangement.SpaceBetween, // 两端对齐
            verticalAlignment = Alignment.CenterVertically // 垂直居中
        ) {
                // Tapping this label sends ("chapter", "prev") through invokeCallback instead of
                // changing the index directly.
                Text(
                    text = stringResource(id = R.string.action_prev_chapter),
                    style = AppTypography.readSunTextStyle.copy(color = chapterTitleTextColor),
                    modifier = Modifier.onClickNoRipple { viewModel.invokeCallback("chapter", "prev") }
                )

            // This spacer, and its twin after the slider, keeps the labels 12dp from the track.
            Spacer(Modifier.width(12.dp))

            // --- 进度条轨道及预览提示框 ---
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(40.dp), // 给足够空间显示预览框
                contentAlignment = Alignment.CenterStart
            ) {
                // --- 悬浮预览提示框逻辑 ---
                if (isDragging && chapterList.value.isNotEmpty()) {
                    // progress is the thumb's fraction along the track. With 11 chapters and
                    // sliderValue 5, it is 5 / 10 = 0.5. With a single chapter, the divisor is
                    // forced to 1, which avoids a division by zero.
                    val progress = sliderValue / (chapterList.value.size - 1).coerceAtLeast(1)
                    // The thumb value is rounded to the nearest chapter and clamped into the list.
                    // For example, 4.6 becomes index 5. A missing title shows as an empty string.
                    val estimatedChapterTitle =
                        chapterList.value.getOrNull(sliderValue.roundToInt().coerceIn(0, chapterList.value.size - 1))?.title ?: ""

                    // The label's x offset centres it on the thumb. With a 600px track, progress
                    // 0.5 and a 120px-wide label, the offset is 300 - 60 = 240px.
                    Box(
                        modifier = Modifier
                            .offset {
                                // 计算预览框在水平方向上的目标偏移量
                                val targetOffsetXPx = (progress * sliderTrackWidthPx).roundToInt() -
                                        previewTextBoxWidthPx / 2 // 使预览框中心在进度点上
                                // The offset is computed inside the layout lambda, so a new
                                // measured width moves the label without rebuilding the
                                // composable. The negative y lifts the label 40dp, which places it
                                // above the track inside the 40dp-high Box.
                                IntOffset(
                                    x = targetOffsetXPx,
                                    // 垂直方向向上偏移，显示在进度条上方
                                    y = -40.dp.roundToPx()
                                )
                            }
                            .onSizeChanged { previewTextBoxWidthPx = it.width } // 获取预览框实际宽度
                            .background(
                                Color.Black.copy(alpha = 0.8f),
                                RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        contentAlignment = Alignment.TopStart // 预览文字框内文字左上对齐
                    ) {
                        // The preview uses white text at 80% of the reader font size on the dark
                        // background. maxLines = 1 keeps long titles from growing the label
                        // vertically.
                        Text(
                            text = estimatedChapterTitle,
                            style =
                                AppTypography.readSunTextStyle
                                    .copy(
                                        color = Color.White,
                                        fontSize = AppTypography.readSunTextStyle.fontSize * 0.8
                                    ),
                            maxLines = 1
                        )
                    }
                }

                // --- 章节进度滑块 ---
                CustomSlider(
                    value = sliderValue,
                    onValueChange = { newValue ->
                        isDragging = true
                        sliderValue = newValue
                    },
                    onValueChangeFinished = {
                        isDragging = false
                        viewModel.seekToChapter(sliderValue.roundToInt())
                    },
                    enabled = isNightMode,
                    valueRange = 0f..(chapterList.value.size - 1).coerceAtLeast(1).toFloat(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp)
                        .onSizeChanged { sliderTrackWidthPx = it.width } // 获取进度条轨道实际宽度
                )
            }

            Spacer(Modifier.width(12.dp))

            // The "next" label mirrors "prev", sending ("chapter", "next") through the same
            // invokeCallback.
            Text(
                text = stringResource(R.string.action_next_chapter),
                style = AppTypography.readSunTextStyle.copy(color = chapterTitleTextColor),
                modifier = Modifier.onClickNoRipple {
                    // The callback passes only the direction. The actual chapter switch is left to
                    // the view model, and the slider follows afterwards through currentIndex.
                    viewModel.invokeCallback(
                        "chapter",
                        "next"
                    )
                }
            )
        }
    }

}
