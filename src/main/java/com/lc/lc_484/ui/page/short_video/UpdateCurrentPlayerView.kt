/*
 * Copies a page's player view into the shared current-player slot only when that page is current
 * and its view exists.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.MutableState

import com.tencent.liteav.demo.superplayer.SuperPlayerView

internal fun updateCurrentPlayerView(
    isCurrentPage: Boolean,
    playerView: MutableState<SuperPlayerView?>,
    currentPlayerView: MutableState<SuperPlayerView?>
) {
    if (isCurrentPage && playerView.value != null) {
        currentPlayerView.value = playerView.value
    }
}
