/*
 * When the active tab's effect is disposed, reports the whole seconds elapsed since tab entry to
 * the view model.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState
import com.lc.lc_484.viewmodel.VideoViewModel

/** 销毁时记录本次 Tab 的观看时长（秒）。 */
internal class WatchTimeRecorder(
    private val isActiveTab: Boolean,
    private val viewModel: VideoViewModel,
    private val tabEnterTimeState: MutableLongState,
) : DisposableEffectResult {
    override fun dispose() {
        if (!isActiveTab) return
        // Integer division drops fractions, so 2,999 ms gives 2 seconds, and anything under 1,000
        // ms gives 0, which is not recorded.
        val watchSeconds = (System.currentTimeMillis() - tabEnterTimeState.longValue) / 1000
        if (watchSeconds > 0) {
            viewModel.recordWatchTime(watchSeconds)
        }
    }
}
