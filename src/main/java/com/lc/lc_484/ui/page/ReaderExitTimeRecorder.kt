/*
 * Measures how long the reader stayed open and, when the effect is disposed, passes that time to
 * both view models.
 */
package com.lc.lc_484.ui.page

import androidx.compose.runtime.DisposableEffectResult
import com.lc.lc_484.viewmodel.NovelDetailViewModel
import com.lc.lc_484.viewmodel.ReaderViewModel
import timber.log.Timber

internal class ReaderExitTimeRecorder(
    private val enterTimeMs: Long,
    private val novelDetailViewModel: NovelDetailViewModel,
    private val viewModel: ReaderViewModel
) : DisposableEffectResult {

    override fun dispose() {
        Timber.d("DisposableEffect onDispose")
        val exitTimeMs = System.currentTimeMillis()
        // Whole seconds, truncated: a 1999 ms visit counts as 1, and anything under 1000 ms gives
        // 0, which the check below skips.
        val finalDuration = (exitTimeMs - enterTimeMs) / 1000
        if (finalDuration > 0) {
            novelDetailViewModel.savePendingReadTime(finalDuration)
            viewModel.appStateRepository.updateReadRecordTime(finalDuration)
        }
    }
}
