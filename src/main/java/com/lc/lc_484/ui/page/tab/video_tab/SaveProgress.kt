package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

/**
 * 保存当前视频播放进度（Room 播放记录）
 *
 * The polled progress wins; while it is still 0 the player's own position is used. Nothing is
 * saved without a player view or an episode, nor for a zero position, so a page that never
 * started playing does not clear an existing record.
 */
internal fun saveProgress(
    playViewModel: VideoPlayViewModel,
    episodeInfo: EpisodeInfo?,
    playletInfo: PlayletInfo?,
    page: Int,
    playerViewState: MutableState<SuperPlayerView?>,
    progressState: MutableFloatState,
) {
    val playerView = playerViewState.value ?: return
    val episode = episodeInfo ?: return
    val progressMs = if (progressState.floatValue > 0f) {
        progressState.floatValue.toLong()
    } else {
        playerView.progress
    }
    if (progressMs > 0) {
        playViewModel.saveVideoPlayRecord(
            episode.safeId,
            playletInfo?.safeId ?: episode.safePlayletId,
            page,
            progressMs,
            playerView.duration
        )
    }
}
