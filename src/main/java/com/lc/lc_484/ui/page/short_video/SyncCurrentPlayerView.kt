/*
 * Copies this page's player into the shared currentPlayerView state. This happens only for the
 * current page, and only after its player exists.
 */
package com.lc.lc_484.ui.page.short_video

import androidx.compose.runtime.MutableState

import com.tencent.liteav.demo.superplayer.SuperPlayerView

/**
 * 同步当前 PlayerView 到 currentPlayerView 状态
 */
suspend fun syncCurrentPlayerView(
    isCurrentPage: Boolean,
    playerView: MutableState<SuperPlayerView?>,
    currentPlayerView: MutableState<SuperPlayerView?>
) {
    if (isCurrentPage && playerView.value != null) {
        currentPlayerView.value = playerView.value
    }
}
