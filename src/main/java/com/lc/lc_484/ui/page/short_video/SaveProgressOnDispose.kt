/*
 * DisposableEffect cleanup that saves the episode's progress when it leaves composition. It uses
 * the same saveProgress call that restoreProgress makes for a page that stops being current.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

/**
 * 页面销毁时保存进度
 */
class SaveProgressOnDispose(
    private val episodeInfo: EpisodeInfo,
    private val playViewModel: VideoPlayViewModel,
    private val videoId: String,
    private val page: Int,
    private val playerView: MutableState<SuperPlayerView?>,
    private val progress: MutableFloatState
) : DisposableEffectResult {
    override fun dispose() {
        // playerView and progress are state holders, so their contents are read at dispose time.
        saveProgress(episodeInfo, playViewModel, videoId, page, playerView, progress)
    }
}
