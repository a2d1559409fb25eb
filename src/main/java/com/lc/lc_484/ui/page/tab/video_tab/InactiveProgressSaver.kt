/*
 * Passes a page's playback progress on to saveProgress, but only when that page is not the one
 * currently shown.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

internal fun saveProgressIfInactive(
    isCurrentPage: Boolean,
    playViewModel: VideoPlayViewModel,
    episodeInfo: EpisodeInfo?,
    playletInfo: PlayletInfo?,
    page: Int,
    playerViewState: MutableState<SuperPlayerView?>,
    progressState: MutableFloatState,
) {
    // The current page is skipped. A page that is out of view saves with whatever value its
    // progressState holds.
    if (!isCurrentPage) {
        saveProgress(playViewModel, episodeInfo, playletInfo, page, playerViewState, progressState)
    }
}
