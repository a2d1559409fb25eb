/*
 * When an active tab is disposed, it reports the whole seconds since it was entered to the view
 * model.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState
import com.lc.lc_484.viewmodel.VideoViewModel

class WatchTimeOnDispose(
    private val isActiveTab: Boolean,
    private val viewModel: VideoViewModel,
    private val tabEnterTimeMs: MutableLongState,
) : DisposableEffectResult {
    override fun dispose() {
        if (!isActiveTab) return
        // Integer division truncates: 2,999 ms gives 2, and 800 ms gives 0, which is not recorded.
        val seconds = (System.currentTimeMillis() - tabEnterTimeMs.longValue) / 1000
        if (seconds > 0) viewModel.recordWatchTime(seconds)
    }
}
