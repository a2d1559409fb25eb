/*
 * Compose DisposableEffect cleanup: when it leaves composition, it gives the playlet on screen to
 * the view model and sets the hosting Activity back to portrait.
 */
package com.lc.lc_484.ui.page.short_video

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.viewmodel.VideoPlayViewModel

/**
 * 页面销毁时恢复状态
 */
class PlayletOnDispose(
    private val context: Context,
    private val currentPlaylet: State<PlayletInfo?>,
    private val playViewModel: VideoPlayViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // The playlet is read at dispose time. A null value skips saving, but portrait is still
        // requested.
        currentPlaylet.value?.let {
            playViewModel.setLastPlayedPlaylet(it)
        }
        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
