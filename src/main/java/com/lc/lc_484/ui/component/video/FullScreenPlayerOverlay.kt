/*
 * Draws the bottom interaction bar shown over the video in fullscreen: like and collect counters,
 * a danmaku switch, a danmaku input placeholder, and speed and episode labels. It holds no state
 * of its own. Visibility, liked and collected flags, counts and the danmaku switch all come from
 * the caller, and each tap only calls a callback. The bar changes only after the caller passes new
 * values and recomposes it. InteractionItem draws each icon-plus-count pair.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.R
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo

/**
 * 视频播放页面全屏状态下的互动信息覆盖层
 */
@Composable
fun FullScreenPlayerOverlay(
    visible: Boolean,
    playletInfo: PlayletInfo?,
    episodeInfo: EpisodeInfo?,
    isDanmuOn: Boolean,
    onLikeClick: () -> Unit,
    onCollectClick: () -> Unit,
    onDanmuToggle: (Boolean) -> Unit,
    onDanmuInputClick: () -> Unit,
    onSpeedClick: () -> Unit,
    onEpisodeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When visible flips, the bar fades in and slides up, starting half its height lower. For a
    // 1080 px tall overlay it starts 540 px down. It leaves the same way.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier.fillMaxSize(),
        enter = fadeIn() + slideInVertically { it / 2 },
        exit = fadeOut() + slideOutVertically { it / 2 }
    ) {
        // The full-size Box gives the Row a parent to align against, so the bar sits at
        // BottomCenter.
        Box(modifier = Modifier.fillMaxSize()) {
            // 底部互动区：点赞、收藏、弹幕开关、输入框、倍速、选集
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 10.dp)
                    .height(40.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The nullable Boolean is compared with == true, so a null episodeInfo or a false
                // flag both pick the normal icon.
                val likeIconRes =
                    if (episodeInfo?.isSafeLiked == true) R.mipmap.ic_video_like_focus else R.mipmap.ic_video_like_normal
                // With no episodeInfo the counter reads "0" rather than being blank.
                val likeCountText = episodeInfo?.safeLikeCount ?: "0"
                InteractionItem(likeIconRes, likeCountText, onClick = onLikeClick)

                // The collect state is read from playletInfo, while the like state above is read
                // from episodeInfo.
                val collectIconRes = if (playletInfo?.isSafeCollected == true) {
                    R.mipmap.ic_video_collect_focus
                } else {
                    R.mipmap.ic_video_collect_normal
                }
                val collectCountText = playletInfo?.safeCollectCount ?: "0"
                // The danmaku icon below is never hidden. When the switch is off it is drawn at
                // 0.4 alpha, and a tap sends the negated current value to onDanmuToggle.
                InteractionItem(collectIconRes, collectCountText, onClick = onCollectClick)

                // 弹幕开关
                Icon(
                    painter = painterResource(R.mipmap.ic_video_danmu),
                    contentDescription = stringResource(R.string.desc_danmaku_toggle),
                    modifier = Modifier
                        .size(24.dp)
                        .alpha(if (isDanmuOn) 1f else 0.4f)
                        .clickable { onDanmuToggle(!isDanmuOn) },
                    tint = Color.Unspecified
                )

                // 弹幕输入框占位（仅展示提示文本，点击交由 onDanmuInputClick 处理）
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(32.dp)
                        .background(
                            color = Color(0x33FFFFFF),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable { onDanmuInputClick() }
                        .padding(horizontal = 12.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // This is static hint text, not an editable field; typing has to happen
                    // wherever onDanmuInputClick leads.
                    Text(
                        text = stringResource(R.string.danmaku_input_hint),
                        color = Color(0x80FFFFFF),
                        fontSize = 12.sp
                    )
                }
                // The label never shows the current rate; choosing a speed is left to
                // onSpeedClick.
                Text(
                    text = stringResource(R.string.playback_speed),
                    modifier = Modifier.clickable(onClick = onSpeedClick),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // The episode label carries no episode number; onEpisodeClick handles the
                // selection.
                Text(
                    text = stringResource(R.string.select_episode),
                    modifier = Modifier.clickable(onClick = onEpisodeClick),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Draws the icon and count side by side; callers pass a drawable resource id and already formatted
 * count text.
 */
@Composable
private fun InteractionItem(icon: Int, count: String, onClick: () -> Unit) {
    // The click sits on the whole Row, so tapping the icon or the number both fire onClick.
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Color.Unspecified keeps the mipmap's own colours instead of tinting it with the content
        // colour, and there is no content description, so the count is the only text.
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        // The count is shown exactly as given, with no number formatting.
        Text(text = count, color = Color.White, fontSize = 12.sp)
    }
}
