/*
 * Reports the elapsed watch time to the view model when a disposable effect ends.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.DisposableEffectResult

import com.lc.lc_484.viewmodel.VideoViewModel

class RecordWatchTimeOnDispose(
    private val enterTimeMs: Long,
    private val viewModel: VideoViewModel
) : DisposableEffectResult {
    override fun dispose() {
        val watchSeconds = (System.currentTimeMillis() - enterTimeMs) / 1000
        // Integer division truncates, so a stay under 1000 ms gives 0 and is not recorded.
        if (watchSeconds > 0) {
            viewModel.recordWatchTime(watchSeconds)
        }
    }
}
