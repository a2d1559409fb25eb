/*
 * Compose calls dispose when the effect leaves composition or restarts on new keys. At that point
 * this result forwards the view model, episode, playlet, page, player holder and progress state it
 * captured at construction to saveProgress.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

class ProgressSaveOnDispose(
    private val playViewModel: VideoPlayViewModel,
    private val episodeInfo: EpisodeInfo,
    private val playletInfo: PlayletInfo,
    private val page: Int,
    private val playerView: MutableState<SuperPlayerView?>,
    private val progress: MutableFloatState,
) : DisposableEffectResult {
    override fun dispose() {
        // Passes the state holders rather than their values, so saveProgress sees what they hold
        // at disposal.
        saveProgress(playViewModel, episodeInfo, playletInfo, page, playerView, progress)
    }
}
