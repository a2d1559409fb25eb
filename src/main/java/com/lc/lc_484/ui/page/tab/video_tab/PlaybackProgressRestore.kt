/*
 * When the page becomes current, looks up the episode's saved play record. A positive saved
 * position is copied into both progress states and the player is seeked there.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

internal suspend fun restorePlaybackProgress(
    isCurrentPage: Boolean,
    playViewModel: VideoPlayViewModel,
    episodeInfo: EpisodeInfo,
    startProgressState: MutableLongState,
    progressState: MutableFloatState,
    playerViewState: MutableState<SuperPlayerView?>,
) {
    // Only the visible page restores its position, so off-screen pages never seek their players.
    if (!isCurrentPage) return
    val safeId = episodeInfo.safeId
    // If there is no record, no progress value, or a value of zero or below, the states and the
    // player are left unchanged.
    playViewModel.getVideoPlayRecord(safeId)?.playProgress?.takeIf { it > 0 }?.let { saved ->
        startProgressState.longValue = saved
        progressState.floatValue = saved.toFloat()
        // If no player view exists yet, the seek is skipped, but both states have already been
        // set.
        playerViewState.value?.controllerCallback?.onSeekTo(saved.toInt())
    }
}
