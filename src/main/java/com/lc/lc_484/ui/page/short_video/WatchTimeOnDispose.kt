/*
 * When it leaves composition, reports the whole seconds since enterTimeMs to the view model.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.DisposableEffectResult

import com.lc.lc_484.viewmodel.VideoViewModel

/**
 * 记录观看时长
 */
class WatchTimeOnDispose(
    private val enterTimeMs: Long,
    private val viewModel: VideoViewModel
) : DisposableEffectResult {
    override fun dispose() {
        val watchDuration = (System.currentTimeMillis() - enterTimeMs) / 1000  // 转换为秒
        // Division drops the remainder, so a stay under 1000 ms gives 0 and is not recorded.
        if (watchDuration > 0) {
            viewModel.recordWatchTime(watchDuration)
        }
    }
}
