/*
 * Plays one URL in a platform VideoView hosted by AndroidView. Three Compose states, isPlaying,
 * isEnded and isBuffering, are set by the MediaPlayer listeners and by the tap handler, and they
 * decide whether the indicator shows. The view and the states are remembered per videoUrl. The
 * DisposableEffect is keyed on the view, so a view that is replaced or leaves composition has
 * stopPlayback called on it.
 */
package com.lc.lc_484.ui.component

import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import timber.log.Timber

/**
 * 简单视频播放（预览用）：系统 VideoView 播放 [videoUrl]，点击画面切换播放/暂停，播完后点击重播。
 * The centre icon follows (isPlaying, isEnded, isBuffering); it hides while playing.
 */
@Composable
fun VideoPlayer(
    videoUrl: String,
    modifier: Modifier = Modifier,
    autoPlay: Boolean = true
) {
    val context = LocalContext.current
    var isPlaying by remember(videoUrl) { mutableStateOf(false) }
    var isEnded by remember(videoUrl) { mutableStateOf(false) }
    // Starts true because nothing is prepared yet, so the indicator shows until onPrepared clears
    // it.
    var isBuffering by remember(videoUrl) { mutableStateOf(true) }

    val videoView = remember(videoUrl) {
        VideoView(context).apply {
            setOnPreparedListener { player ->
                isBuffering = false
                // The info listener can only be attached to the MediaPlayer after prepare. It
                // toggles isBuffering on stall start and end. Returning false means the event is
                // not consumed.
                player.setOnInfoListener { _, what, _ ->
                    when (what) {
                        MediaPlayer.MEDIA_INFO_BUFFERING_START -> isBuffering = true
                        MediaPlayer.MEDIA_INFO_BUFFERING_END -> isBuffering = false
                    }
                    false
                }
                // Without autoPlay, isPlaying stays false and the indicator stays visible until a
                // tap calls start().
                if (autoPlay) {
                    start()
                    isPlaying = true
                }
            }
            setOnCompletionListener {
                isPlaying = false
                isEnded = true
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener does not run. isEnded stays false, so the next tap
            // takes the else branch and calls start().
            setOnErrorListener { _, what, extra ->
                Timber.e("VideoPlayer error what=$what extra=$extra url=$videoUrl")
                isBuffering = false
                isPlaying = false
                true
            }
            // The path is set only after every listener is registered.
            setVideoPath(videoUrl)
        }
    }

    DisposableEffect(videoView) {
        onDispose { videoView.stopPlayback() }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // isEnded is checked first because isPlaying is already false after completion.
                // Without this branch, a tap would call start() with no seek back to 0.
                when {
                    isEnded -> {
                        videoView.seekTo(0)
                        videoView.start()
                        isEnded = false
                        isPlaying = true
                    }
                    isPlaying -> {
                        videoView.pause()
                        isPlaying = false
                    }
                    else -> {
                        videoView.start()
                        isPlaying = true
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        AndroidView(
            factory = { videoView },
            modifier = Modifier.fillMaxSize()
        )
        // For example, (true, false, true) is a stall during playback and shows the indicator.
        // (true, false, false) is normal playback and hides it.
        if (!isPlaying || isBuffering) {
            ComposableSingletonsVideoPlayerKt.playbackStateIndicator(Triple(isPlaying, isEnded, isBuffering))
        }
    }
}
