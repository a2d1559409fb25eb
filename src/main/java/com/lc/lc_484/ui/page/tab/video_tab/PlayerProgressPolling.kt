/*
 * While the page is current and the player is playing, copies the player's progress into
 * progressState every 500 ms.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import kotlinx.coroutines.delay

private const val PROGRESS_POLL_INTERVAL_MS = 500L

internal suspend fun pollPlayerProgress(
    isCurrentPage: Boolean,
    playerViewState: MutableState<SuperPlayerView?>,
    progressState: MutableFloatState,
) {
    if (!isCurrentPage) return
    // Read once regardless of play state, so a paused player still shows its position before the
    // first interval.
    playerViewState.value?.let { progressState.floatValue = it.progress.toFloat() }
    // Runs until the caller's coroutine is cancelled at delay.
    while (true) {
        val playerView = playerViewState.value
        if (playerView != null && playerView.playerState == SuperPlayerDef.PlayerState.PLAYING) {
            progressState.floatValue = playerView.progress.toFloat()
        }
        delay(PROGRESS_POLL_INTERVAL_MS)
    }
}
