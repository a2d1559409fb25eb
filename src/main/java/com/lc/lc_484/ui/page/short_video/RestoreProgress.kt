/*
 * Handles a page's current-status change. A page that stops being current saves its progress. The
 * current page looks up its stored record and seeks the player to it.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

// ==================== 进度相关逻辑 ====================

/**
 * 恢复播放进度
 */
suspend fun restoreProgress(
    isCurrentPage: Boolean,
    playViewModel: VideoPlayViewModel,
    episodeInfo: EpisodeInfo,
    startProgress: MutableLongState,
    progress: MutableFloatState,
    playerView: MutableState<SuperPlayerView?>,
    videoId: String,
    page: Int
) {
    // A page that is no longer current was just left, so its progress is saved instead of
    // restored.
    if (!isCurrentPage) {
        // 退出当前页时保存进度
        saveProgress(episodeInfo, playViewModel, videoId, page, playerView, progress)
        return
    }
    val safeId = episodeInfo.safeId
    val record = playViewModel.getVideoPlayRecord(safeId)

    // A missing record or zero progress leaves the player at its start. For example, progress
    // 15000 sets both states to 15000 and seeks to 15000.
    if (record != null && record.playProgress > 0) {
        // 设置起始位置
        startProgress.longValue = record.playProgress
        progress.floatValue = record.playProgress.toFloat()

        // 恢复播放位置到播放器
        playerView.value?.controllerCallback?.onSeekTo(record.playProgress.toInt())
    }
}
