/*
 * Saves a page's progress through the same saveProgress call used on disposal, but only once the
 * page is no longer current.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

private fun saveProgressOnLeave(
    isCurrentPage: Boolean,
    model: VideoPlayViewModel,
    episodeInfo: EpisodeInfo,
    playletInfo: PlayletInfo,
    page: Int,
    playerView: MutableState<SuperPlayerView?>,
    progress: MutableFloatState,
) {
    // Does nothing when called for the current page.
    if (!isCurrentPage) {
        saveProgress(model, episodeInfo, playletInfo, page, playerView, progress)
    }
}
