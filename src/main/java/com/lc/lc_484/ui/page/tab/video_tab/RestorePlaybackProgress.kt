/*
 * When a page becomes current, it looks up the episode's saved record by id. If the record has a
 * positive position, it writes that position to the start and displayed progress and asks the
 * player to seek there.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

private suspend fun restorePlaybackProgress(
    isCurrentPage: Boolean,
    model: VideoPlayViewModel,
    episodeInfo: EpisodeInfo,
    startProgress: MutableLongState,
    progress: MutableFloatState,
    playerView: MutableState<SuperPlayerView?>,
) {
    if (!isCurrentPage) return

    // A missing record or a zero position leaves every state untouched.
    model.getVideoPlayRecord(episodeInfo.safeId)?.let { record ->
        if (record.playProgress > 0L) {
            startProgress.longValue = record.playProgress
            progress.floatValue = record.playProgress.toFloat()

            val view = playerView.value
            /**
             * If no player view exists yet, the seek is skipped, but startProgress still holds the
             * position.
             */
            view?.controllerCallback?.onSeekTo(record.playProgress.toInt())
        }
    }
}
