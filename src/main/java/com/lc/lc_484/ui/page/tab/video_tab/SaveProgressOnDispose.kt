/*
 * Wraps a progress save as a DisposableEffectResult. When the owning effect is disposed,
 * saveProgress is called with the view model, episode, playlet and page captured when this object
 * was built.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

/** 在 disposable effect 销毁时保存当前播放进度。 */
internal class SaveProgressOnDispose(
    private val playViewModel: VideoPlayViewModel,
    private val episodeInfo: EpisodeInfo?,
    private val playletInfo: PlayletInfo?,
    private val page: Int,
    private val playerViewState: MutableState<SuperPlayerView?>,
    private val progressState: MutableFloatState,
) : DisposableEffectResult {
    /**
     * Episode and playlet may be null and are passed on unchanged. Only the state holders are
     * captured, so saveProgress receives them as they stand at dispose time.
     */
    override fun dispose() {
        saveProgress(playViewModel, episodeInfo, playletInfo, page, playerViewState, progressState)
    }
}
