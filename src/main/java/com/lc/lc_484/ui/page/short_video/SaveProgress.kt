package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

/**
 * 保存分集的播放进度（Room 播放记录，videoId 为所属短剧）
 *
 * The shared progress wins, falling back to the player's own position. Nothing is saved without
 * a player view, an episode id or a position above 0, so an episode that never started does not
 * overwrite an existing record.
 */
fun saveProgress(
    episodeInfo: EpisodeInfo,
    playViewModel: VideoPlayViewModel,
    videoId: String,
    page: Int,
    playerView: MutableState<SuperPlayerView?>,
    progress: MutableFloatState
) {
    val view = playerView.value ?: return
    val position = if (progress.floatValue > 0f) progress.floatValue.toLong() else view.progress
    val episodeSafeId = episodeInfo.safeId
    if (episodeSafeId.isNotEmpty() && position > 0L) {
        playViewModel.saveVideoPlayRecord(episodeSafeId, videoId, page, position, view.duration)
    }
}
