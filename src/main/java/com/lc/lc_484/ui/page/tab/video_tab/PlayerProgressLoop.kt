/*
 * Copies the player's duration and progress into Compose state so UI that reads those states
 * follows playback.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import kotlinx.coroutines.delay

// Polls the player every 200 ms while this page is current, keeping duration and progress in sync.
private suspend fun playerProgressLoop(
    isCurrentPage: Boolean,
    playerView: MutableState<SuperPlayerView?>,
    progress: MutableFloatState,
    durationMs: MutableLongState,
) {
    // Pages that are not current start no loop at all.
    if (!isCurrentPage) return

    // Seeds the progress once, whatever the player state, so a value shows before the first tick.
    playerView.value?.let { view ->
        progress.floatValue = view.progress.toFloat()
    }

    // Never exits on its own; it stops only when the calling coroutine is cancelled, which delay
    // reacts to.
    while (true) {
        playerView.value?.let { view ->
            durationMs.longValue = view.duration.toLong()
            // While paused or buffering, the last progress value is kept rather than overwritten.
            if (view.playerState == SuperPlayerDef.PlayerState.PLAYING) {
                progress.floatValue = view.progress.toFloat()
            }
        }
        delay(200L)
    }
}
