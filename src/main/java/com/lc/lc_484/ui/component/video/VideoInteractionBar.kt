/*
 * Builds the vertical strip of interaction buttons shown beside a playing episode: an optional
 * task reward badge, then like, comment, collect and share, each with an icon and a count. Counts
 * and selection flags are read from EpisodeInfo and PlayletInfo on every recomposition. Every tap
 * is passed straight to a caller callback, so like and collect state stays with the caller. The
 * bar keeps only two pieces of local state: whether the task badge is visible, and a per-episode
 * count of comments added since the episode appeared. Like and collect use a bouncing, tinted
 * item; comment and share use a plain one.
 */
package com.lc.lc_484.ui.component.video

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.LanguageUtils

import java.util.Locale

/**
 * 视频交互栏组件
 * 显示任务、点赞、评论、收藏、分享图标
 */
@Composable
fun VideoInteractionBar(
    modifier: Modifier = Modifier,
    episodeInfo: EpisodeInfo,
    playletInfo: PlayletInfo,
    onTaskClick: () -> Unit = {},
    onLikeClick: () -> Unit = {},
    onCommentClick: () -> Unit = {},
    onCollectClick: () -> Unit = {},
    onShareClick: () -> Unit = {}
) {
    val isVideoLiked = episodeInfo.isSafeLiked
    // Like, collect and share counts are already strings and are shown as they are; only the
    // comment count goes through formatCompactCount here.
    val likeCount = episodeInfo.safeLikeCount

    // 本集新增评论时在本地累加评论数
    val commentDelta = remember(episodeInfo.safeId) { mutableIntStateOf(0) }
    // Keyed on the episode id, like the remember above. Switching episodes resets the delta to 0
    // and restarts collection, so comments from the previous episode are not carried over. The
    // collect call suspends until the key changes or the bar leaves composition.
    LaunchedEffect(episodeInfo.safeId) {
        CommentEventBus.commentAddedFlow.collect { commentEpisodeId ->
            if (commentEpisodeId == episodeInfo.safeId) {
                // Events for other episodes are ignored, so one bar counts only its own episode.
                commentDelta.intValue += 1
            }
        }
    }

    // The server count is summed with the local delta before formatting. For example, commentCnt
    // null plus two local additions gives "2"; 12,345 plus one gives 12,346, which becomes "1.2"
    // in the wan or thousand string.
    val commentCount = formatCompactCount((episodeInfo.commentCnt ?: 0) + commentDelta.intValue)

    val collectCount = playletInfo.safeCollectCount
    val isCollected = playletInfo.isSafeCollected

    val shareCount = playletInfo.safeShareCount

    // The 60dp width matches TaskInteractionItem, so every item centres in the same column.
    Column(
        modifier = modifier.width(60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 任务状态
        var isTaskVisible by remember { mutableStateOf(false) }

        // 0. 任务区域
        if (isTaskVisible) {
            // The close callback sets the flag to false, which removes the badge and its spacer
            // together.
            TaskInteractionItem(
                onClick = onTaskClick,
                onClose = {
                    isTaskVisible = false
                }
            )
            Spacer(modifier = Modifier.height(24.dp))
        }

        // 1. 喜欢 (Like)
        AnimatedInteractionItem(
            iconRes = R.drawable.ic_drama_like,
            selectedIconRes = R.drawable.ic_drama_like,
            text = likeCount,
            isSelected = isVideoLiked,
            tint = Color(0xFFE40000),
            onClick = onLikeClick
        )

        Spacer(modifier = Modifier.height(30.dp))

        // 2. 评论 (Comments)
        InteractionItem(
            iconRes = R.drawable.ic_drama_comment,
            text = commentCount,
            onClick = onCommentClick
        )

        Spacer(modifier = Modifier.height(30.dp))

        // 3. 收藏 (Collect)
        AnimatedInteractionItem(
            iconRes = R.drawable.ic_drama_collect,
            selectedIconRes = R.drawable.ic_drama_collect,
            text = collectCount,
            isSelected = isCollected,
            tint = Color(0xFFE40000),
            onClick = onCollectClick
        )

        Spacer(modifier = Modifier.height(30.dp))

        // 4. 分享 (Share)
        InteractionItem(
            iconRes = R.drawable.ic_drama_share,
            text = shareCount,
            onClick = onShareClick
        )
    }
}

/**
 * 任务交互项组件
 */
@Composable
fun TaskInteractionItem(
    coins: Int = 208,
    maxProgress: Float = 15f,
    onClick: () -> Unit,
    onClose: () -> Unit
) {
    // 进度在 maxProgress 秒内线性走满
    val remainingProgress = remember { Animatable(0f) }
    // Runs once when the item enters composition. With the default maxProgress of 15, the value
    // rises linearly from 0 to 15 over 15,000 ms. If the item leaves and returns, the remembered
    // Animatable is created again and starts from 0.
    LaunchedEffect(Unit) {
        remainingProgress.animateTo(
            targetValue = maxProgress,
            animationSpec = tween(
                durationMillis = (maxProgress * 1000).toInt(),
                easing = LinearEasing
            )
        )
    }

    Box(
        modifier = Modifier.size(width = 60.dp, height = 70.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // 奖励底座
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(52.dp)
                .background(
                    color = Color.Black.copy(alpha = 0.5f),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // 进度条
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Reading the animated value inside the draw block redraws only the arc on each
                // frame. maxProgress must be positive because it is the divisor. At 7.5 s of 15,
                // the sweep is 7.5 / 15 * 360 = 180°, drawn clockwise from the top at -90°.
                val sweepAngle = remainingProgress.value / maxProgress * 360f
                drawArc(
                    color = Color(0xFFFF6D41),
                    startAngle = -90f,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    style = Stroke(width = 2.dp.toPx())
                )
            }

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,

            ) {
                // The coin count is formatted into a string resource, so its wording and placement
                // come from resources.
                Text(
                    text = stringResource(id = R.string.coin_count_format, coins),
                    color = Color(0xFFFFBB4D),
                    fontSize = 8.sp
                )
                // The negative offset pulls the coin icon up toward the text without changing the
                // measured size of the column.
                Image(
                    painter = painterResource(id = R.drawable.ic_welfare_coin),
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .offset(0.dp, (-6).dp)
                )
            }
        }

        // 立即领取按钮
        Box(
            modifier = Modifier
                .widthIn(min = 52.dp, max = 60.dp)
                .height(20.dp)
                .align(alignment = Alignment.BottomCenter)
                .offset(0.dp, 0.dp)
                .roundedBackground(
                    colors = listOf(
                        Color(0xFFFF4D1D),
                        Color(0xFFFF7C40)
                    )
                )
                .clickable { onClick() },
            contentAlignment = Alignment.TopStart
        ) {
            // Kept to one line and centred. The parent box is clamped to 52–60dp wide, so long
            // translations are cut off rather than wrapped.
            Text(
                text = stringResource(R.string.welfare_status_claim_now),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 4.dp),
                maxLines = 1,
                style = AppTypography.whiteTextStyle.copy(
                    fontSize = 10.sp
                )
            )
        }

        // 右上角关闭按钮
        Image(
            painter = painterResource(id = R.mipmap.ic_close_bg_gray),
            contentDescription = null,
            modifier = Modifier
                .size(16.dp)
                .onClickNoRipple(onClick = onClose)
                .padding(2.dp)
                .offset(0.dp, 0.dp)
                .align(Alignment.TopEnd),
            colorFilter = ColorFilter.tint(Color.White)
        )
    }
}

/**
 * 动态交互项组件 - 带缩放动画
 * @param iconRes 默认图标
 * @param selectedIconRes 选中图标
 * @param text 文本
 * @param isSelected 是否选中
 * @param tint 选中时的颜色着色
 * @param onClick 点击回调
 */
@Composable
fun AnimatedInteractionItem(
    @DrawableRes iconRes: Int,
    @DrawableRes selectedIconRes: Int? = null,
    text: String,
    isSelected: Boolean,
    tint: Color? = null,
    onClick: () -> Unit
) {
    // Remembered without a key, so the same scale value persists across changes to isSelected.
    val scale = remember { Animatable(1f) }

    // Each change to isSelected cancels any bounce in progress and starts this block again. The
    // effect also runs on first composition, so an item that is already selected bounces once when
    // it appears.
    LaunchedEffect(isSelected) {
        if (isSelected) {
            // 选中时：1 -> 1.2 -> 1
            scale.animateTo(
                targetValue = 1.2f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow
                )
            )
            // animateTo suspends, so the return to 1 starts only after the spring to 1.2 has
            // settled.
            scale.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow
                )
            )
        } else {
            // Snapping restores normal size at once if deselection interrupted a bounce.
            scale.snapTo(1f)
        }
    }

    // 选中时优先使用 selectedIconRes，否则使用 iconRes
    val displayIcon = if (isSelected && selectedIconRes != null) selectedIconRes else iconRes

    // The whole column, icon and count, is the tap target, with no ripple.
    Column(
        modifier = Modifier.onClickNoRipple { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both icon resources are the same in VideoInteractionBar, so there selection shows only
        // as the tint and the bounce.
        Image(
            painter = painterResource(id = displayIcon),
            contentDescription = null,
            modifier = Modifier
                .size(30.dp)
                .scale(scale.value),
            colorFilter = if (isSelected && tint != null) ColorFilter.tint(tint) else null
        )

        Spacer(modifier = Modifier.height(2.dp))

        Text(
            text = text,
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * 普通交互项组件 (评论、分享)
 */
@Composable
fun InteractionItem(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit,
    showText: Boolean = true
) {
    // Unlike AnimatedInteractionItem, this uses the default clickable, so the tap shows the
    // standard indication.
    Column(
        modifier = Modifier.clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(30.dp)
        )
        
        // With showText false, the spacer is dropped too, leaving only the 30dp icon.
        if (showText) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = text,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

// 一万及以上按当前语言缩写显示
@Composable
private fun formatCompactCount(count: Int): String {
    // Any count below 10,000, negatives included, is shown as plain digits.
    if (count < 10_000) return count.toString()
    // Chinese uses the wan and yi units. The value is formatted to one decimal, then trailing
    // zeros and a bare dot are trimmed. For example, 100,000 gives "10.0", then "10.", then "10";
    // 123,456 gives "12.3".
    return if (LanguageUtils.isChinese()) {
        // 99,999,999 / 100,000,000 stays in the wan branch: 9,999.9999 rounds to "10000.0", which
        // trims to "10000".
        if (count >= 100_000_000) {
            stringResource(
                R.string.count_format_yi,
                String.format(Locale.US, "%.1f", count / 100_000_000f).trimEnd('0').trimEnd('.')
            )
        } else {
            stringResource(
                R.string.count_format_wan,
                String.format(Locale.US, "%.1f", count / 10_000f).trimEnd('0').trimEnd('.')
            )
        }
    } else {
        // Other languages use thousand and million with no trimming. For example, 10,000 gives
        // "10.0", and 999,999 / 1,000 rounds to "1000.0" in the thousand string.
        if (count >= 1_000_000) {
            stringResource(R.string.count_format_million, String.format(Locale.US, "%.1f", count / 1_000_000f))
        } else {
            stringResource(R.string.count_format_thousand, String.format(Locale.US, "%.1f", count / 1_000f))
        }
    }
}
