/*
 * Draws a horizontally scrollable timeline of reading-time reward stages from a list of
 * TaskStageInfo. Each stage becomes a column with an optional coin badge, a thin track with a
 * centre dot, and a duration label. The track colours come from the completed flag of each stage
 * and of the stage after it, so the segment joining two stages lights up only when the later stage
 * is completed. formatSecondsToLabel turns each stage's seconds into a localized label with
 * seconds, minutes or hours units.
 */
package com.lc.lc_484.ui.page.welfare_center

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.model.response.TaskStageInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36

/**
 * 阅读时长奖励卡片：展示各阶段的奖励与时长进度。
 */
@Composable
fun ReadTimeRewardCard(
    modifier: Modifier = Modifier,
    list: List<TaskStageInfo> = emptyList(),
    offset: Int = 0
) {
    // An empty list draws nothing at all, not even an empty scrolling row.
    if (list.isEmpty()) return

    // Bottom alignment keeps every track on one line even when some columns have no badge and are
    // shorter; horizontal scrolling lets many stages run past the screen width.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        list.forEachIndexed { index, item ->
            val seconds = item.seconds ?: 0
            // Null flags count as false, and a null seconds value becomes 0, which shows as a
            // seconds label.
            val completed = item.completed == true
            val claimed = item.claimed == true
            val reward = item.reward ?: 0
            // The index check short-circuits for the last stage, so with three stages index 2
            // yields false without reading list[3].
            val nextCompleted = index < list.lastIndex && list[index + 1].completed == true
            val lineActive = Color(0xFFEBC183)
            val lineInactive = Color(0xFFFFF5E5)
            // IntrinsicSize.Min sizes the column to its widest minimum child, usually the label of
            // at least 50dp, so the track's fillMaxWidth spans the whole column.
            Column(
                modifier = Modifier.width(IntrinsicSize.Min),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A stage whose reward is null or 0 gets no badge, which makes its column shorter
                // than the others.
                if (reward > 0) {
                    val bgColor = if (completed) {
                        Color(0xFFFFF5E5)
                    } else {
                        Color(0xFFF8F8F8)
                    }
                    Box(
                        modifier = Modifier
                            .background(bgColor, shape = RoundedCornerShape(4.dp))
                            .padding(horizontal = 4.dp, vertical = 2.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_welfare_coin),
                                contentDescription = null,
                                modifier = Modifier.size(10.dp),
                                contentScale = ContentScale.Fit
                            )
                            Spacer(modifier = Modifier.width(2.dp))
                            Text(
                                text = "$reward",
                                style = AppTypography.redTextStyle.copy(
                                    color = if (completed) red_E93A36 else gray_9,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                Box(
                    modifier = Modifier
                        .height(6.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // 左右各一半的连接线
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 左侧连接线
                        if (index > 0) {
                            // The left half uses this stage's completion and the right half of the
                            // previous column uses the same value, so both halves meeting between
                            // two stages share one colour.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(2.dp)
                                    .background(if (completed) lineActive else lineInactive)
                            )
                        } else {
                            // On the first stage this weighted spacer holds the empty left half,
                            // so the dot stays centred instead of sliding left.
                            Spacer(modifier = Modifier.weight(1f))
                        }

                        // 右侧连接线
                        if (index < list.lastIndex) {
                            // The right half follows the next stage's completion rather than this
                            // one's, so the line reaches forward only once the next stage is done.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(2.dp)
                                    .background(if (nextCompleted) lineActive else lineInactive)
                            )
                        } else {
                            // On the last stage this weighted spacer keeps the right half empty
                            // while the dot stays centred.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                    // 中心圆点
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(if (completed) lineActive else lineInactive, shape = CircleShape)
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // wrapContentWidth inside the 50dp minimum centres short labels, and longer
                // localized strings can wrap to a second line.
                Text(
                    text = formatSecondsToLabel(seconds),
                    modifier = Modifier
                        .widthIn(min = 50.dp)
                        .wrapContentWidth()
                        .wrapContentHeight(),
                    style = AppTypography.gray9TextStyle.copy(
                        color = if (completed) {
                            Color(0xFF333333)
                        } else {
                            gray_9
                        },
                        fontSize = 11.sp
                    ),
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
        }
    }
}

/**
 * This needs to be composable only because stringResource reads the current resources. It picks
 * the largest unit that fits: 45 gives a seconds label, 150 gives 2 minutes, and 5400 gives 1 hour
 * 30 minutes.
 */
@Composable
private fun formatSecondsToLabel(seconds: Int): String {
    // 小于1分钟显示秒
    if (seconds < 60) {
        // Negative input also lands here and is shown unchanged as seconds.
        return stringResource(R.string.time_format_seconds, seconds)
    }
    // 小于1小时显示分钟
    if (seconds < 3600) {
        // Integer division drops the leftover seconds, so 119 shows as 1 minute.
        val minutes = seconds / 60
        return stringResource(R.string.time_format_minutes, minutes)
    }
    // 1小时及以上显示小时和分钟
    val hours = seconds / 3600
    // Seconds below a whole minute are dropped, so 3659 gives hours 1 and minutes 0.
    val minutes = (seconds % 3600) / 60
    // When no whole minutes remain, as with 7200, the shorter hours-only string is used instead of
    // showing zero minutes.
    return if (minutes > 0) {
        stringResource(R.string.time_format_hours_minutes, hours, minutes)
    } else {
        stringResource(R.string.time_format_hours, hours)
    }
}
