/*
 * Renders the bottom information area of a video screen: the playlet title, an optional AI label,
 * a line with the current episode's number and description, the total episode count, optional
 * episode-selection entries, and a seek bar. VideoBottomInfoBar builds its display values from
 * playletInfo and episodeInfo, clamps progress, and hands it to CustomVideoSeekBar. The seek bar
 * keeps its own drag-preview state and reports a target fraction through onSeek. It draws the
 * external progress except while a drag is active, when the local preview value is drawn instead.
 * onSeek fires once per tap and once at the end of a drag, never during the drag.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo

/**
 * Colour of the unfilled track, which is drawn across the full width underneath the white filled
 * portion.
 */
private val SeekTrackInactive = Color(0xFF6A6A6A)

/**
 * Shared by the icon tint and the text of the AI label so both render in the same 75%-alpha white.
 */
private val AiLabelColor = Color.White.copy(alpha = 0.75f)

/**
 * 底部信息区：短剧标题、AI 标签、集简介、总集数、更多集与选集入口以及可拖动进度条。
 *
 * @param showEpisodeEntry 是否显示“更多集”与“选集”入口。
 * @param progress 当前集进度，范围建议为 `0f..1f`，内部会做边界保护。
 * @param onMoreClick 点击“选集”或“更多集”入口时触发。
 * @param onSeek 拖动或单击进度条时触发，范围为 `0f..1f`。
 */
@Composable
fun VideoBottomInfoBar(
    modifier: Modifier = Modifier,
    playletInfo: PlayletInfo,
    episodeInfo: EpisodeInfo,
    progress: Float = 0f,
    showEpisodeEntry: Boolean = false,
    endPadding: Dp = 16.dp,
    onMoreClick: () -> Unit = {},
    onSeek: (Float) -> Unit = {},
) {
    val currentEpisodeNo = episodeInfo.safeSerialNo
    val noDescriptionText = stringResource(R.string.no_description)
    // Falls back in order: episode description, then playlet description, then the no-description
    // string. For example, a blank episode description and a playlet description "abc" give "abc".
    val descriptionText = episodeInfo.safeDescription
        .ifBlank { playletInfo.safeDescription }
        .ifBlank { noDescriptionText }
    // Uses the playlet episode count if it is positive, otherwise the last episode's serial number
    // if positive, otherwise 0. For example, a count of 0 with a last episode numbered 30 shows
    // 30.
    val displayEpisodeCount = playletInfo.safeEpisodeCount
        ?.takeIf { it > 0 }
        ?: playletInfo.lastEpisode
            ?.safeSerialNo
            ?.takeIf { it > 0 }
        ?: 0

    Column(
        modifier = modifier.fillMaxWidth(),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = endPadding, bottom = 8.dp),
        ) {
            Text(
                text = playletInfo.safeTitle,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The label sits between the title and the spacer, so showing it pushes the episode
            // row down.
            if (playletInfo.isAiPlaylet()) {
                AiGeneratedLabel()
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                // The weight lets this column take all width left over, so the "select episode"
                // text on the right keeps its natural size.
                Column(
                    modifier = Modifier.weight(1f),
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weighted so that a long description is the part that ellipsizes, and the
                        // total-count text beside it stays fully visible.
                        Text(
                            text = stringResource(
                                R.string.episode_desc_format,
                                currentEpisodeNo,
                                descriptionText,
                            ),
                            modifier = Modifier.weight(1f),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        Text(
                            text = stringResource(R.string.episode_total_count, displayEpisodeCount),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                    }
                    // Both the "more episodes" text and the "select episode" text below call the
                    // same onMoreClick, so either one opens the same action.
                    if (showEpisodeEntry) {
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.video_tab_more_episodes),
                            modifier = with(ClickableModifiers) { Modifier.onClickNoRipple(onClick = onMoreClick) },
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
                if (showEpisodeEntry) {
                    Text(
                        text = stringResource(R.string.select_episode),
                        modifier = with(ClickableModifiers) { Modifier.onClickNoRipple(onClick = onMoreClick) },
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }
        }

        // Clamped here, and CustomVideoSeekBar clamps again. Out-of-range input such as 1.5 is
        // drawn as a full bar.
        CustomVideoSeekBar(
            progress = progress.coerceIn(0f, 1f),
            onSeek = onSeek,
        )
    }
}

@Composable
private fun AiGeneratedLabel() {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_ai_generated),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = AiLabelColor,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.content_ai_generated),
            color = AiLabelColor,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * 自绘进度条，支持单击跳转和拖动进度。
 *
 * @param progress 当前播放进度，范围为 `0f..1f`；
 *                 非拖动状态下直接按此值绘制已完成进度；
 *                 拖动时会临时被 `dragProgress` 覆盖以提供实时反馈。
 * @param onSeek 用户点击或拖动结束时的目标进度，范围为 `0f..1f`。
 */
@Composable
fun CustomVideoSeekBar(
    progress: Float,
    onSeek: (Float) -> Unit,
) {
    // NaN means no drag is in progress. Any other value is a drag preview that overrides the
    // external progress when drawing.
    var dragProgress by remember { mutableFloatStateOf(Float.NaN) }
    // For example, with progress 0.3 and a drag currently at 0.7, the bar shows 0.7 until the drag
    // ends or is cancelled.
    val activeProgress = if (!dragProgress.isNaN()) {
        dragProgress.coerceIn(0f, 1f)
    } else {
        progress.coerceIn(0f, 1f)
    }

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(16.dp)
            .pointerInput(Unit) {
                // The target fraction is the tap position divided by the composable's pixel width.
                // On a 400px bar, a tap at x = 100 gives 0.25.
                detectTapGestures { offset ->
                    val targetProgress = (offset.x / size.width).coerceIn(0f, 1f)
                    // 点击跳转只需要提交一次 seek，不必像拖动一样保留临时预览值。
                    dragProgress = Float.NaN
                    // Both pointerInput blocks use the key Unit, so these handlers are created
                    // once and keep the onSeek captured at that time.
                    onSeek(targetProgress)
                }
            }
            .pointerInput(Unit) {
                // Only the fraction held at drag end is committed. Intermediate positions only
                // update the preview.
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        // `dragProgress` 只用于拖动期间的即时视觉反馈，真正 seek 在拖动结束时再提交。
                        dragProgress = (offset.x / size.width).coerceIn(0f, 1f)
                    },
                    onHorizontalDrag = { change, _ ->
                        change.consume()
                        dragProgress = (change.position.x / size.width).coerceIn(0f, 1f)
                    },
                    onDragEnd = {
                        val finalProgress = dragProgress
                        // 拖动结束后清空临时值，重新回到外部 progress 状态。
                        dragProgress = Float.NaN
                        if (!finalProgress.isNaN()) {
                            // The value is read into finalProgress before dragProgress is reset to
                            // NaN, so the committed value is the last drag position.
                            onSeek(finalProgress.coerceIn(0f, 1f))
                        }
                    },
                    onDragCancel = {
                        // 拖动被打断时同样恢复为外部 progress。
                        dragProgress = Float.NaN
                    },
                )
            },
    ) {
        // The visible bar is 2dp tall and vertically centred inside the 16dp canvas. The taller
        // canvas gives a larger touch area than the line itself.
        val barHeight = 2.dp.toPx()
        // This centres the bar: with a 16dp height, topY is (16 − 2) / 2 = 7dp, converted to
        // pixels.
        val topY = (size.height - barHeight) / 2f
        // A corner radius of half the bar height gives both ends fully rounded caps.
        val cornerRadius = CornerRadius(barHeight / 2f, barHeight / 2f)

        // The full-width inactive track is drawn first, so the active part painted afterwards sits
        // on top of it.
        drawRoundRect(
            color = SeekTrackInactive,
            topLeft = Offset(0f, topY),
            size = Size(size.width, barHeight),
            cornerRadius = cornerRadius,
        )

        val activeWidth = size.width * activeProgress
        // At zero progress the filled rectangle is skipped entirely, so only the grey track shows.
        if (activeWidth > 0f) {
            drawRoundRect(
                color = Color.White,
                topLeft = Offset(0f, topY),
                size = Size(activeWidth, barHeight),
                cornerRadius = cornerRadius,
            )
        }
    }
}

@Composable
@Preview
fun VideoBottomInfoBarPreview() {
    // Preview with 16% progress and both episode entries visible. It uses sample playlet and
    // episode data.
    VideoBottomInfoBar(
        playletInfo = PlayletInfo(title = "视觉盛宴", description = "丫鬟苏湾桥未王爷谢言语...", episodeCount = 12),
        episodeInfo = EpisodeInfo(serialNo = 1, description = "第一集容忍是有底线的，善良......."),
        progress = 16f / 100,
        showEpisodeEntry = true,
    )
}
