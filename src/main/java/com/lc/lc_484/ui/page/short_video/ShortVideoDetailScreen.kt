/*
 * Shows one playlet's episodes in a vertical pager, with one player on each composed page and
 * overlays and dialogs around it. The view models supply the episode list, playlet, comments and
 * danmaku config as collected state. The pager's current page sets currentEpisodeInfo and
 * currentPlayerView, and those feed the shared progress value, the danmaku loop, the seek bar and
 * the send-danmaku dialog. On the first load the pager jumps to episodeId or to the last play
 * record, and near the end of the list it asks for more episodes. Each page saves its progress
 * when it stops being current or leaves composition, and dialog flags set dimAlpha, which shrinks
 * and lifts the player.
 */
package com.lc.lc_484.ui.page.short_video

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.database.VideoPlayRecord
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.component.video.CommentDialog
import com.lc.lc_484.ui.component.video.DanmakuSettingsDialog
import com.lc.lc_484.ui.component.video.EpisodeUnlockDialog
import com.lc.lc_484.ui.component.video.ComposeDanmakuView
import com.lc.lc_484.ui.component.video.rememberDanmakuState
import com.lc.lc_484.ui.component.video.FullScreenPlayerOverlay
import com.lc.lc_484.ui.component.video.ReportDialog
import com.lc.lc_484.ui.component.video.ShareDialog
import com.lc.lc_484.ui.component.video.SuperVodPlayer
import com.lc.lc_484.ui.component.video.VideoBottomInfoBar
import com.lc.lc_484.ui.component.video.VideoEpisodeSelectionBar
import com.lc.lc_484.ui.component.video.VideoEpisodeSelectionDialog
import com.lc.lc_484.ui.component.video.VideoInteractionBar
import com.lc.lc_484.ui.component.video.VideoMoreDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerDef
import com.tencent.liteav.demo.superplayer.SuperPlayerView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

@Composable
fun ShortVideoDetailScreen(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    videoId: String,
    episodeId: String = "",
    playViewModel: VideoPlayViewModel = hiltViewModel(),
    commentViewModel: CommentViewModel = hiltViewModel()
) {

    // 获取状态
    val context = LocalContext.current
    // Remembered once, so the dispose effect below measures the whole stay on this screen,
    // reported in whole seconds.
    val enterTime = remember { System.currentTimeMillis() }
    // Used only by the top bar's back button to pop this screen.
    val controller = LocalNavController.current
    var showComment by remember { mutableStateOf(false) } // 控制评论弹窗
    var showMore by remember { mutableStateOf(false) } // 控制更多弹窗
    var showDanmakuSettings by remember { mutableStateOf(false) } // 控制弹幕设置弹窗
    var showReport by remember { mutableStateOf(false) } // 控制举报弹窗
    var showEpisodeSelection by remember { mutableStateOf(false) } // 控制选集弹窗
    var showShare by remember { mutableStateOf(false) } // 控制分享弹窗
    var danmuInput by remember { mutableStateOf<String?>(null) } // 发弹幕输入框内容，null 时弹窗关闭
    var showCover by remember { mutableStateOf(true) } // 控制底部信息栏和互动栏显示
    // Set and cleared by the player's fullscreen callbacks; it decides which overlays, transforms
    // and back handling apply on the current page.
    var isFullscreen by remember { mutableStateOf(false) }
    var showPlayerControls by remember { mutableStateOf(false) } // 控制播放器控制条显示
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Converts the screen height to pixels once per configuration or density change; dimAlpha is
    // multiplied by it to get the player's upward shift. For example, 800 dp at density 2.75 gives
    // 2200 px.
    val screenHeightPx = remember(configuration, density) {
        with(density) { configuration.screenHeightDp.dp.toPx() }
    }
    // 弹窗占屏比例，用于缩放和上移播放器
    val dimAlpha = when {
        showEpisodeSelection -> 0.6f // 选集弹窗占比
        showComment -> 0.7f // 评论弹窗占比
        showDanmakuSettings -> 0.5f // 弹幕设置弹窗占比
        showMore -> 0.3f // 更多弹窗占比
        else -> 0f // 无弹窗时不缩放
    }
    // Each collected value recomposes the screen when its flow emits, and collection pauses while
    // the lifecycle is below started.
    val commentList by commentViewModel.commentListInfo.collectAsStateWithLifecycle()
    val episodeList by viewModel.currentEpisodeList.collectAsStateWithLifecycle()
    val playlet by viewModel.currentPlaylet.collectAsStateWithLifecycle()
    // 弹幕状态
    val danmakuConfig by playViewModel.danmakuConfig.collectAsStateWithLifecycle()
    // 播放进度
    var progress by remember { mutableFloatStateOf(0f) }
    // 播放和分集状态
    var currentEpisode by remember { mutableIntStateOf(1) }
    // Stays null until the pager effect picks an episode; until then safeId falls back to the
    // episodeId argument.
    var currentEpisodeInfo by remember { mutableStateOf<EpisodeInfo?>(null) }
    // The player of the current page, shared with the progress poller, the danmaku loop and the
    // send dialog. It is set both from onVideoViewCreated and from the per-page effect, because
    // the player view is created after the page composes.
    var currentPlayerView by remember { mutableStateOf<SuperPlayerView?>(null) }
    // 待解锁的付费分集：轮到它时不播放，先弹出解锁框
    var unlockEpisode by remember { mutableStateOf<EpisodeInfo?>(null) }
    val episodeUnlocking by viewModel.episodeUnlocking.collectAsStateWithLifecycle()
    // Keyed on the episode id, so it runs only when the current episode changes. Dismissing the
    // unlock dialog therefore keeps it closed until another episode becomes current.
    LaunchedEffect(currentEpisodeInfo?.safeId) { unlockEpisode = currentEpisodeInfo?.takeIf { it.needPayToUnlock() } }
    // 进度更新
    LaunchedEffect(currentPlayerView) {
        // Reads the new player's position right away, so the bar does not keep the previous
        // episode's value until the first poll.
        progress = currentPlayerView?.progress?.toFloat() ?: 0f
        // Runs until the key changes or the screen leaves composition, which cancels the coroutine
        // at the delay.
        while (true) {
            currentPlayerView?.let { player ->
                if (player.playerState == SuperPlayerDef.PlayerState.PLAYING) {
                    progress = player.progress.toFloat()
                }
            }
            delay(500) // 每半秒更新一次进度
        }
    }
    // 弹幕列表状态
    val bulletChatList by viewModel.bulletChatList.collectAsStateWithLifecycle()
    // 当前分集ID
    val safeId = currentEpisodeInfo?.safeId ?: episodeId
    // 获取弹幕列表
    LaunchedEffect(danmakuConfig.enabled, safeId) {
        // Fetches only when danmaku is on and an episode id is known, so turning danmaku on again
        // fetches again for the same episode.
        if (danmakuConfig.enabled && safeId.isNotEmpty()) {
            viewModel.fetchBulletChatList(safeId)
        }
    }
    // 创建弹幕状态
    val danmakuState = rememberDanmakuState()
    // 基于播放进度显示弹幕
    LaunchedEffect(danmakuConfig.enabled, bulletChatList) {
        // Restarts whenever a new bullet list arrives, which also starts with an empty
        // displayedIds set.
        if (danmakuConfig.enabled && bulletChatList.isNotEmpty()) {
            // Polling every 500 ms samples each second about twice, and this set keeps a bullet
            // from being shown more than once per list. Seeking back past a bullet already shown
            // does not replay it.
            val displayedIds = mutableSetOf<String>()    // 跟踪已显示的弹幕ID
            while (true) {
                // Whole seconds from the player position, for example 12750 becomes 12.
                val currentPosition = ((currentPlayerView?.progress ?: 0L) / 1000).toInt()    // 获取当前播放位置（秒，与弹幕的 progress 同一单位）
                bulletChatList.forEach { bullet ->
                    val bulletId= bullet.id ?:return@forEach
                    // A bullet without progress counts as second 0, so it can only show near the
                    // start.
                    val bulletTime = bullet.progress ?: 0
                    val bulletContent = bullet.content ?: return@forEach
                    // 如果弹幕时间接近当前播放位置，且未显示过
                    if (!displayedIds.contains(bulletId) &&
                        bulletTime <= (currentPosition + 1) &&
                        bulletTime >= (currentPosition - 1)) {
                        // Marked before it is added, so the next pass inside the same window skips
                        // it.
                        displayedIds.add(bulletId)
                        danmakuState.addDanmaku(bulletContent, Color.White, false)
                    }
                }
                delay(500)
            }
        }
    }
    // Tied to this screen's composition; auto-advance and jumps from the episode picker launch
    // their scrolls here.
    val scope = rememberCoroutineScope()
    // 自动播放下一集
    val autoPlayNext by playViewModel.autoPlayNext.collectAsStateWithLifecycle()
    // 上次播放记录
    var lastRecord by remember { mutableStateOf<VideoPlayRecord?>(null) }
    // 页面离开时上报停留时长
    DisposableEffect(Unit) {
        onDispose {
            // Elapsed milliseconds divided by 1000, for example 95400 ms is reported as 95.
            viewModel.recordWatchTime((System.currentTimeMillis() - enterTime) / 1000)
        }
    }
    // 初始化分页状态
    val pagerState = rememberPagerState(pageCount = { episodeList.size })
    // Re-runs on a page change and on every list change, so the watch-history call repeats for the
    // same page when more episodes arrive.
    LaunchedEffect(pagerState.currentPage, episodeList) {
        val shortVideoIndex = pagerState.currentPage
        // The range check covers an empty or shrunken list.
        if (shortVideoIndex in episodeList.indices) {
            currentEpisodeInfo = episodeList[shortVideoIndex]
            // Episode numbers are 1-based: page 0 is episode 1.
            currentEpisode = shortVideoIndex + 1
            // 记录观看历史
            viewModel.addWatchHistory(
                    episodeList[shortVideoIndex].safePlayletId,
                    episodeList[shortVideoIndex].safeId,
                    episodeList[shortVideoIndex].safeSerialNo
            )
        }
    }
    // 在分集列表加载完成后，查找并跳转到指定的分集，否则跳转到上次播放的位置
    var initialJumpDone by remember { mutableStateOf(false) }
    // Waits for a non-empty list and then jumps only once, even though this effect runs again each
    // time more episodes load.
    LaunchedEffect(episodeList) {
        if (episodeList.isEmpty()) return@LaunchedEffect
        // 优先根据episodeId跳转到指定的分集
        if (!initialJumpDone) {
            // Set before the suspending calls, so a later list update cannot start a second jump.
            initialJumpDone = true
            // 如果有episodeId，跳转到指定的分集
            if (episodeId.isNotEmpty()) {
                // Gives -1 when the requested episode is not in the loaded list; the code then
                // falls back to the last play record.
                val index = episodeList.indexOfFirst { it.safeId == episodeId }
                if (index != -1) {
                    pagerState.scrollToPage(index)
                    return@LaunchedEffect
                }
            }
            // 跳转到上次播放的分集
            lastRecord = playViewModel.getLastPlayRecordForPlaylet(videoId)
            // A record that points past the loaded list causes no jump, and the pager stays on
            // page 0.
            if (lastRecord != null && lastRecord!!.episodeIndex in episodeList.indices) {
                pagerState.scrollToPage(lastRecord!!.episodeIndex)
            }
        }
    }
    // Read during composition and used as effect keys, so a change in either one re-runs the
    // load-more check.
    val episodeListNoMore = viewModel.episodeListNoMore.value
    val episodeListLoading = viewModel.episodeListLoading.value
    // 监听页面变化，主动触发加载更多
    LaunchedEffect(pagerState.currentPage, episodeList.size, episodeListNoMore, episodeListLoading) {
        // 如果剧集列表不为空，且当前页面接近列表末尾，且还有更多数据且未在加载，则加载下一分页
        if (episodeList.isNotEmpty() &&
            pagerState.currentPage >= episodeList.size - 3 && // 提前3个
            !episodeListNoMore &&
            !episodeListLoading) {
            // Triggers three pages early: with 20 episodes loaded it fires from page 17 onward.
            // The loading key and the no-more flag keep it from firing again while a request runs
            // or after the list ends.
            viewModel.loadMoreEpisodeList()
        }
    }
    // 页面离开时的清理
    DisposableEffect(Unit) {
        // Fullscreen may have rotated the activity, so leaving the screen always requests portrait
        // again; the playlet is recorded only if it has loaded.
        onDispose {
            // 记录最近播放的短剧，并恢复竖屏
            playlet?.let { playViewModel.setLastPlayedPlaylet(it) }
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
    // 播放显示
    AppScaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {}
    ) {
        // 分页播放视图
        VerticalPager(
                state = pagerState, modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
                beyondViewportPageCount = 1) { page ->
            if (page >= episodeList.size) return@VerticalPager
            // Safe to index here because the line above returns for pages past the list size.
            val info = episodeList[page]
            val isCurrentPage = page == pagerState.currentPage
            // Remembered inside the pager item, so the current page and one neighbour on each side
            // each hold their own player.
            var playerView by remember { mutableStateOf<SuperPlayerView?>(null) }
            var startPosition by remember { mutableLongStateOf(0L) }

            // 保存当前分集的播放进度
            fun saveProgress() {
                val view = playerView ?: return
                // The current page uses the shared polled progress, which also reflects seeks;
                // other pages read their player directly. A nonpositive position is not saved
                // below, so saving never writes a zero here.
                val position = if (view === currentPlayerView && progress > 0f) progress.toLong() else view.progress
                val duration = view.duration
                val episodeSafeId = info.safeId
                if (episodeSafeId.isNotEmpty() && position > 0L) {
                    // The record stores the page index, and that index is compared with later
                    // pages to decide where playback resumes.
                    playViewModel.saveVideoPlayRecord(episodeSafeId, videoId, page, position, duration)
                }
            }

            // 切换到当前页时读取起播位置，离开时保存进度
            LaunchedEffect(isCurrentPage) {
                // On becoming current the page resumes only if the playlet's last record has this
                // same page index; otherwise it starts at 0.
                if (isCurrentPage) {
                    val record = playViewModel.getLastPlayRecordForPlaylet(videoId)
                    startPosition = if (record != null && record.episodeIndex == page) record.playProgress else 0L
                } else {
                    // Also runs on first composition of a neighbour page, where saveProgress
                    // returns early because no player exists yet.
                    saveProgress()
                }
            }
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ){
                // 当前页的播放器作为全局播放器
                LaunchedEffect(isCurrentPage, playerView) {
                    // Keyed on playerView too, because the player arrives after the page becomes
                    // current.
                    if (isCurrentPage) {
                        currentPlayerView = playerView
                    }
                }
                var isCleanMode by remember { mutableStateOf(false) }
                val pageContext = LocalContext.current
                // 返回拦截，仅处理全屏形态，退出全屏回到竖屏
                if (isCurrentPage && isFullscreen) {
                    // Composed only for the current page in fullscreen, so otherwise back is not
                    // intercepted here.
                    BackHandler {
                        // 退出全屏
                        playerView?.controllerCallback?.onBackPressed(SuperPlayerDef.PlayerMode.FULLSCREEN)
                        playerView?.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW)
                    }
                }
                // Episodes that can go fullscreen are lifted but never shrunk when a dialog opens.
                val canFullscreen = info.canFullscreen()
                // With the comment dialog open (0.7) on an episode that cannot go fullscreen, the
                // scale is 0.3. With 2200 px of screen height the lift below is -2200 × 0.35 =
                // -770 px.
                val targetScale = if (dimAlpha != 0f && !canFullscreen) 1f - dimAlpha else 1f
                val targetTranslationY = if (dimAlpha == 0f) 0f else -screenHeightPx * (dimAlpha / 2f)
                // Both values animate over 300 ms, so the player glides when a dialog opens or
                // closes.
                val playerScale by animateFloatAsState(
                    targetValue = targetScale,
                    animationSpec = tween(300),
                    label = "playerScale"
                )
                val playerTranslationY by animateFloatAsState(
                    targetValue = targetTranslationY,
                    animationSpec = tween(300),
                    label = "playerTranslationY"
                )
                // 视频封面
                AsyncImage(
                    model = info.safeCoverUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // 播放器
                SuperVodPlayer(
                    episodeInfo = info,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            // The transform is skipped in fullscreen, so dialogs opened there do
                            // not move the player. The 50 dp bottom padding leaves room for the
                            // episode selection bar.
                            if (!isFullscreen && !isCleanMode) {
                                scaleX = playerScale
                                scaleY = playerScale
                                translationY = playerTranslationY
                            }
                        }
                        .padding(bottom = if (!isFullscreen && !isCleanMode) 50.dp else 0.dp),
                    startPosition = startPosition,
                    isActive = isCurrentPage && !info.needPayToUnlock(), // 当前页判断，付费分集解锁后才播放
                    onVideoViewCreated = {
                        playerView = it
                        if (page == pagerState.currentPage) currentPlayerView = it
                    },
                    onPlayComplete = {
                        playerView?.controllerCallback?.onSeekTo(0)
                        progress = 0f
                        playViewModel.saveVideoPlayRecord(info.safeId, videoId, page, 0L, playerView?.duration ?: 0L)
                        onVideoPlayComplete(pagerState, scope, autoPlayNext, episodeList, showComment, page)
                    },
                    onEnterFullscreen = { isFullscreen = true },
                    onExitFullscreen = {
                        isFullscreen = false
                        (pageContext as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    },
                    onStartPlay = {
                        if (page == (lastRecord?.episodeIndex ?: -1)) {
                            // Clears the record used for the initial jump once its page actually
                            // starts, so later starts on that page no longer match it.
                            lastRecord = null
                        }
                    },
                    onControlsVisibleChange = { showPlayerControls = it }
                )
                // Saves when the page leaves composition, either when it is scrolled past the
                // neighbour range or when the screen closes.
                DisposableEffect(Unit) {
                    onDispose {
                        saveProgress()
                    }
                }
                // 全屏播放时的覆盖层
                if (isFullscreen && isCurrentPage) {
                    // Shown only on the current page in fullscreen, and it follows the player's
                    // control visibility. Tapping its input sets danmuInput to an empty string,
                    // which opens the send dialog.
                    FullScreenPlayerOverlay(
                        visible = showPlayerControls,
                        playletInfo = playlet,
                        episodeInfo = info,
                        isDanmuOn = danmakuConfig.enabled,
                        onLikeClick = { viewModel.onEpisodeLikeClick(info) },
                        onCollectClick = {
                            playlet?.let { viewModel.onPlayletCollectClick(it) }
                        },
                        onDanmuToggle = {
                            playViewModel.updateDanMuConfig(danmakuConfig.copy(enabled = it))
                        },
                        onDanmuInputClick = { danmuInput = "" },
                        onSpeedClick = {},
                        onEpisodeClick = { showEpisodeSelection = true }
                    )
                }
                // 弹幕（全屏时也显示，全屏覆盖层有弹幕开关和输入框）
                if (!isCleanMode && danmakuConfig.enabled) {
                    // The same danmakuState is drawn on every composed page while danmaku is on,
                    // so bullets follow the shared loop and not any one page.
                    ComposeDanmakuView(
                        Modifier.fillMaxSize(),
                        danmakuState,
                        danmakuConfig,
                        50.dp
                    )
                }
                // 顶部导航栏
                if (!isFullscreen && !isCleanMode) {
                    // Hidden in fullscreen; the more button opens the dialog that also leads to
                    // danmaku settings and report.
                    TopbarView(Modifier.align(Alignment.TopStart).statusBarsPadding(), info = info,
                        onBack = { controller.popBackStack() },
                        onMore = { showMore = true }
                    )
                }
                // 底部信息栏和右侧互动栏
                if (showCover && !isFullscreen && !isCleanMode) {
                    // Waits for the playlet to load. The bar gets progress as a fraction of the
                    // duration, and a duration of 0 gives 0f.
                    playlet?.let {
                        VideoBottomInfoBar(
                            modifier = Modifier
                                .padding(end = 70.dp, bottom = 50.dp)
                                .align(Alignment.BottomCenter),
                            playletInfo = it,
                            episodeInfo = info,
                            // progress 是毫秒位置，信息栏要的是 0f..1f 的比例；拖动后跳到对应位置
                            progress = playerView?.duration?.takeIf { d -> d > 0 }?.let { d -> progress / d } ?: 0f,
                            onSeek = { fraction ->
                                val duration = playerView?.duration ?: 0L
                                if (duration > 0) {
                                    // For a fraction of 0.25 and a duration of 120000, the
                                    // position is 30000. Progress is updated at once, so the bar
                                    // does not wait for the next poll.
                                    val position = (fraction.coerceIn(0f, 1f) * duration).toLong()
                                    progress = position.toFloat()
                                    playerView?.controllerCallback?.onSeekTo(position.toInt())
                                }
                            }
                        )
                    }
                    playlet?.let {
                        // Likes go per episode, while collecting applies to the whole playlet.
                        VideoInteractionBar(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(end = 10.dp, bottom = 120.dp),
                            episodeInfo = info,
                            playletInfo = it,
                            onLikeClick = { viewModel.onEpisodeLikeClick(info) },
                            onCommentClick = { showComment = true },
                            onCollectClick = { viewModel.onPlayletCollectClick(it) },
                            onShareClick = { showShare = true }
                        )
                    }
                }
                // 底部选集入口条
                if (!isCleanMode && !isFullscreen) {
                    if (!isFullscreen) {
                        playlet?.let {
                            // The right icon toggles showCover, which hides or shows both the info
                            // bar and the interaction bar.
                            VideoEpisodeSelectionBar(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                episode = it.safeEpisodeCount,
                                onClick = { showEpisodeSelection = true },
                                onRightIconClick = { showCover = !showCover }
                            )
                        }
                    }
                }
            }
        }
    }
    // 获取视频播放信息
    LaunchedEffect(Unit) {
        // Runs once after the first composition. The episode list arriving here then drives the
        // initial jump and the page effects above.
        viewModel.fetchPlayletDetail(videoId)
        viewModel.fetchEpisodeList(videoId)
        viewModel.refreshRandomPlayletList()
    }
    // 评论弹窗
    CommentDialog(
        visible = showComment,
        onDismiss = { showComment = false },
        episodeId = currentEpisodeInfo?.id ?: episodeId,
        commentList = commentList,
        viewModel = commentViewModel,
        type = 3,
        heightFraction = 0.7f
    )
    // 更多弹窗
    VideoMoreDialog(show = showMore,
        onDismiss = {
            showMore = false
        },
        enabled = danmakuConfig.enabled,
        onDanmakuToggle = {
            playViewModel.updateDanMuConfig(danmakuConfig.copy(enabled = it))
        },
        onDanmakuSettings = {
            showMore = false
            showDanmakuSettings = true
        },
        onReport = {
            showMore = false
            showReport = true
        },
    )
    // 弹幕设置弹窗
    DanmakuSettingsDialog(visible = showDanmakuSettings,
        onDismiss = { showDanmakuSettings = false },
        config = danmakuConfig,
        onConfigChange = { newConfig -> playViewModel.updateDanMuConfig(newConfig) }
    )
    // 举报弹窗
    ReportDialog(
        isVisible = showReport,
        onDismiss = { showReport = false },
        viewModel = viewModel
    )
    // 分享弹窗
    ShareDialog(
        visible = showShare,
        onDismiss = { showShare = false },
        onShare = { platform ->
            showShare= false

            playlet?.let {
                 // When playlet is null the let is skipped and the elvis branch shows the failure
                 // toast instead.
                 viewModel.doShare(context as Activity,platform,it)
            }?: ToastUtils.showToast(context.getString(R.string.toast_fetch_playlet_failed))
        }
    )

    // 发弹幕弹窗：发在当前分集、播放器当前的秒数（与弹幕列表同一单位）；成功后重新拉取的弹幕列表把它显示出来
    SimpleCenterDialog(visible = danmuInput != null, onDismiss = { danmuInput = null }) {
        Column(modifier = Modifier.padding(24.dp)) {
            // danmuInput is null only while the dialog is closed, so orEmpty covers just the
            // closing frame.
            SimpleTextField(value = danmuInput.orEmpty(), onValueChange = { danmuInput = it }, placeholder = stringResource(R.string.danmaku_input_hint))
            Spacer(modifier = Modifier.height(23.dp))
            DialogButtonGroup(onCancel = { danmuInput = null }, confirmText = stringResource(R.string.action_send), onConfirm = {
                currentEpisodeInfo?.let { ep ->
                    val second = ((currentPlayerView?.progress ?: 0L) / 1000).toInt()
                    // Uses the same seconds conversion as the danmaku loop. The dialog closes only
                    // through the send callback, and it stays open when no episode is current.
                    viewModel.sendBulletChat(ep.safePlayletId, ep.safeId, danmuInput.orEmpty(), second) { danmuInput = null }
                }
            })
        }
    }
    // 付费分集解锁弹窗：成功后列表里的分集标为已解锁，当前页随之起播；余额不足时服务端的提示已弹出，仍保持锁定
    EpisodeUnlockDialog(
        show = unlockEpisode != null,
        info = unlockEpisode,
        isProcessing = episodeUnlocking,
        onDismiss = { unlockEpisode = null },
        onConfirm = { episode -> viewModel.unlockEpisode(episode) { success -> if (success) unlockEpisode = null } }
    )
    // 选集弹窗（底部居中）
    playlet?.let {
        // Composed only after the playlet loads, because the picker needs its episode count.
        VideoEpisodeSelectionDialog(
            visible = showEpisodeSelection,
            onDismiss = { showEpisodeSelection = false },
            playletInfo = it,
            currentEpisode = currentEpisode,
            viewModel = viewModel, // 传递 viewModel
            dialogHeightFraction = 0.6f,
            onEpisodeClick = { episode ->
                val index = episode - 1
                if (index >= 0) {
                    // The picker uses 1-based numbers, so episode 25 is index 24.
                    // ensureEpisodeLoaded may need to load more pages before that index exists in
                    // the pager.
                    viewModel.ensureEpisodeLoaded(index) { success ->
                        if (success) {
                            showEpisodeSelection = false
                            scope.launch {
                                // The list is read again from the view model instead of the
                                // captured episodeList, because it may have just grown.
                                // unlockEpisode is set here directly because picking the current
                                // episode would not re-run the id-keyed effect.
                                pagerState.scrollToPage(index)
                                unlockEpisode = viewModel.currentEpisodeList.value.getOrNull(index)?.takeIf { it.needPayToUnlock() }
                            }
                        } else {
                            // The picker stays open on failure, so the user can try again.
                            ToastUtils.showToast(context.getString(R.string.toast_load_episode_failed))
                        }
                    }
                }
            }
        )
    }

}



/**
 * A 44 dp row with back and the episode number on the left and a more button on the right, laid
 * over the video in white.
 */
@Composable
private fun TopbarView(modifier: Modifier = Modifier, info: EpisodeInfo,
    onBack: () -> Unit,
    onMore: () -> Unit){
    // 顶部导航栏
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
            }
            Spacer(Modifier.width(8.dp))
            // The title comes from a format string filled with the episode's serial number.
            Text(text = stringResource(
                R.string.episode_no_format,
                info.safeSerialNo
            ), style = AppTypography.whiteTextStyle.copy(fontSize = 16.sp))
        }
        IconButton(onClick = onMore) {
            Icon(Icons.Default.MoreVert, contentDescription = null, tint = Color.White)
        }
    }
}


/**
 * A pill-shaped text button; clickable comes before padding, so the padded area also takes taps.
 */
@Composable
private fun StyledControlOverlayButton(text: String, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clickable(onClick = onClick)
            .border(1.dp, Color.White.copy(alpha = 0.6f), RoundedCornerShape(20.dp))
            .background(Color.Black.copy(alpha = 0.3f), RoundedCornerShape(20.dp))
            .padding(horizontal = 16.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, style = AppTypography.whiteTextStyle.copy(fontSize = 14.sp))
    }
}

// 在视频播放完成时调用
private fun onVideoPlayComplete(
    pagerState: PagerState,
    scope: CoroutineScope,
    autoPlayNext: Boolean,
    episodeList: List<EpisodeInfo>,
    isCommentShowing: Boolean,
    currentPage: Int
) {
    // Advances only from the page that is still current and not from the last loaded page. With 10
    // episodes loaded, finishing page 4 scrolls to page 5, and finishing page 9 does nothing.
    if ( autoPlayNext
        && currentPage == pagerState.currentPage
        && currentPage < episodeList.size - 1  // 最后一集不再切换
        && !pagerState.isScrollInProgress // 避免重复滚动
        && !isCommentShowing ) { // 评论弹窗打开时不自动切换
        scope.launch {
            // 再次检查滚动状态，避免在动画执行时重复触发
            if (!pagerState.isScrollInProgress) {
                pagerState.animateScrollToPage(currentPage + 1)
            }
        }
    }
}
