package com.lc.lc_484.ui.component.video

import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.lc.lc_484.ext.findActivity
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import timber.log.Timber

/**
 * 短剧分集播放器：在 AndroidView 中承载腾讯 [SuperPlayerView]，播放 [episodeInfo] 的视频。
 *
 * - [isActive] 为 true 时起播（同一分集则继续播放），为 false 时暂停；
 * - [startPosition]（毫秒）大于 0 时跳到该位置，调用方可在起播后才给出（如异步读出的播放记录）；
 * - 点击画面暂停/继续播放，暂停时控制层可见（[onControlsVisibleChange]）；
 * - 播放器切换全屏/窗口时回调 [onEnterFullscreen]/[onExitFullscreen]；横屏分集进入全屏时请求横屏，
 *   退出全屏后由调用方恢复竖屏。
 *
 * The view is handed to the caller once through [onVideoViewCreated]; callers read its progress and
 * duration and drive it through its controllerCallback (seek, resume, back from full screen).
 */
@Composable
fun SuperVodPlayer(
    episodeInfo: EpisodeInfo,
    modifier: Modifier = Modifier,
    startPosition: Long = 0L,
    isActive: Boolean = true,
    onVideoViewCreated: (SuperPlayerView) -> Unit = {},
    onStartPlay: () -> Unit = {},
    onPlayComplete: () -> Unit = {},
    onResume: () -> Unit = {},
    onPause: () -> Unit = {},
    onEnterFullscreen: () -> Unit = {},
    onExitFullscreen: () -> Unit = {},
    onOrientationChanged: (isLandscape: Boolean) -> Unit = {},
    onControlsVisibleChange: (visible: Boolean) -> Unit = {},
) {
    // The view's listener is set once in the factory, so it reads the latest callbacks through these.
    val currentEpisode by rememberUpdatedState(episodeInfo)
    val currentOnStartPlay by rememberUpdatedState(onStartPlay)
    val currentOnPlayComplete by rememberUpdatedState(onPlayComplete)
    val currentOnResume by rememberUpdatedState(onResume)
    val currentOnPause by rememberUpdatedState(onPause)
    val currentOnEnterFullscreen by rememberUpdatedState(onEnterFullscreen)
    val currentOnExitFullscreen by rememberUpdatedState(onExitFullscreen)
    val currentOnOrientationChanged by rememberUpdatedState(onOrientationChanged)
    val currentOnControlsVisibleChange by rememberUpdatedState(onControlsVisibleChange)

    var playerView by remember { mutableStateOf<SuperPlayerView?>(null) }
    // The episode last handed to the player; null until the first play.
    var loadedEpisodeId by remember { mutableStateOf<String?>(null) }
    val playback = remember { PlaybackMarks() }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            SuperPlayerView(context).also { view ->
                view.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
                    override fun onPlaying() {
                        // The first onPlaying after playWithModel is the start of this episode.
                        if (playback.awaitingStart) {
                            playback.awaitingStart = false
                            currentOnStartPlay()
                        }
                        currentOnResume()
                    }

                    override fun onPlayPause() {
                        currentOnPause()
                    }

                    override fun onPlayEnd() {
                        currentOnPlayComplete()
                    }

                    override fun onStartFullScreenPlay() {
                        // Only a landscape episode turns the screen; a portrait one stays upright.
                        val landscape = currentEpisode.canFullscreen()
                        if (landscape) {
                            context.findActivity()?.requestedOrientation =
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                        currentOnOrientationChanged(landscape)
                        currentOnEnterFullscreen()
                    }

                    override fun onStopFullScreenPlay() {
                        currentOnOrientationChanged(false)
                        currentOnExitFullscreen()
                    }
                })
                // 点击画面：播放中则暂停并显示控制层，暂停/播完则继续并隐藏控制层
                view.setOnClickListener {
                    when (view.playerState) {
                        SuperPlayerDef.PlayerState.PLAYING -> {
                            view.controllerCallback.onPause()
                            currentOnControlsVisibleChange(true)
                        }
                        SuperPlayerDef.PlayerState.PAUSE, SuperPlayerDef.PlayerState.END -> {
                            view.controllerCallback.onResume()
                            currentOnControlsVisibleChange(false)
                        }
                        else -> Unit
                    }
                }
                playerView = view
                onVideoViewCreated(view)
            }
        }
    )

    // 激活时起播或继续，失活时暂停
    LaunchedEffect(playerView, episodeInfo.safeId, isActive) {
        val view = playerView ?: return@LaunchedEffect
        if (!isActive) {
            view.controllerCallback.onPause()
            return@LaunchedEffect
        }
        if (loadedEpisodeId != episodeInfo.safeId) {
            val model = episodeInfo.toPlayerModel()
            Timber.d("SuperVodPlayer play episode=${episodeInfo.safeId} url=${model.url}")
            playback.awaitingStart = true
            playback.appliedStart = 0L
            loadedEpisodeId = episodeInfo.safeId
            view.playWithModel(model)
        } else {
            view.controllerCallback.onResume()
        }
    }

    // 起播位置：分集交给播放器之后才跳转，同一个位置只跳一次
    LaunchedEffect(playerView, loadedEpisodeId, startPosition) {
        val view = playerView ?: return@LaunchedEffect
        if (loadedEpisodeId == episodeInfo.safeId && startPosition > 0L && playback.appliedStart != startPosition) {
            playback.appliedStart = startPosition
            view.controllerCallback.onSeekTo(startPosition.toInt())
        }
    }

    // Leaving composition stops the clock but keeps the position, so a caller that saves progress
    // on dispose still reads where playback stood. The listener goes first, so no callback reaches
    // a caller that is leaving too.
    DisposableEffect(Unit) {
        onDispose {
            playerView?.let { view ->
                view.setPlayerViewCallback(null)
                view.controllerCallback.onPause()
            }
        }
    }
}

/** Marks the listener and the effects share; plain fields, since nothing is drawn from them. */
private class PlaybackMarks {
    var awaitingStart = false
    var appliedStart = 0L
}

/**
 * 分集的播放模型：播放地址优先，其次视频地址；时长（秒）已知时带上毫秒数，
 * 播放器就不必再从媒体本身读取。
 */
private fun EpisodeInfo.toPlayerModel(): SuperPlayerModel = SuperPlayerModel().also { model ->
    model.url = playUrl.orEmpty().ifBlank { videoUrl.orEmpty() }
    model.title = safeTitle
    model.duration = (duration ?: 0).coerceAtLeast(0) * 1000L
}
