/*
 * Shows a vertical pager of short dramas. Each page plays its playlet's first episode in its own
 * SuperVodPlayer, with an info bar and an interaction bar laid over the video. VideoViewModel's
 * brushPlayletList sets the page count, and the pager's refresh and load-more callbacks feed new
 * data back into that list. Each page polls its player every 500 ms, resumes from the saved record
 * in VideoPlayViewModel when it becomes current, and saves progress when it stops being current or
 * leaves composition. At the tab level, the code times how long the tab is active and opens the
 * comment and share dialogs for the page most recently marked as current.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.response.video.EpisodeInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.ZRefreshLoadMorePager
import com.lc.lc_484.ui.component.video.CommentDialog
import com.lc.lc_484.ui.component.video.ShareDialog
import com.lc.lc_484.ui.component.video.SuperVodPlayer
import com.lc.lc_484.ui.component.video.VideoBottomInfoBar
import com.lc.lc_484.ui.component.video.VideoInteractionBar
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.VideoPlayViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import com.tencent.liteav.demo.superplayer.SuperPlayerView

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * 推荐 Tab：上下滑动切换短剧，每页一个独立的播放器
 */
@Composable
fun RecommendedTab(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    commentViewModel: CommentViewModel,
    videoPlayViewModel: VideoPlayViewModel = hiltViewModel(),
    isActiveTab: Boolean = true
) {
    val context = LocalContext.current
    val navController = LocalNavController.current
    var isFullscreen by remember { mutableStateOf(false) }
    var isLandscape by remember { mutableStateOf(false) }

    val danmakuConfig by videoPlayViewModel.danmakuConfig.collectAsStateWithLifecycle()

    // 订阅 ViewModel 中的 brushPlayletList
    val brushPlayletList by viewModel.brushPlayletList.collectAsStateWithLifecycle()
    val autoPlayNext by videoPlayViewModel.autoPlayNext.collectAsStateWithLifecycle()
    // brushDataLoading drives both isLoadingMore here and isRefreshing below, so a refresh and a
    // load-more show the same flag.
    val isLoading = viewModel.brushDataLoading.value
    val noMoreData = viewModel.brushNoMore.value

    // ✅ 订阅当前页码
    val currentPage by viewModel.recommendedCurrentPage.collectAsStateWithLifecycle()

    // The page count is a lambda over the list size, so the pager grows when load-more appends
    // playlets.
    val pagerState = rememberPagerState(pageCount = { brushPlayletList.size })

    // 跟踪用户是否手动滑动过（pager交互中）
    var hasUserManuallyScrolled by remember { mutableStateOf(false) }
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    
    // 监听滑动交互状态
    LaunchedEffect(isDragged) {
        // Once set, the flag stays true until a pull-to-refresh clears it, so a single drag turns
        // off auto-advance for every later page.
        if (isDragged) {
            hasUserManuallyScrolled = true
        }
    }

    // ✅ 滑动监听：页面停稳后记录当前页码
    LaunchedEffect(pagerState.settledPage) {
        // settledPage changes only after a scroll comes to rest, so pages passed mid-swipe are
        // never recorded.
        viewModel.updateRecommendedCurrentPage(pagerState.settledPage)
    }

    val coroutineScope = rememberCoroutineScope()
    var isCommentSheetOpen by remember { mutableStateOf(false) }
    var isShareDialogVisible by remember { mutableStateOf(false) }

    // 动态比例：正常 = 1f（全屏）；评论弹窗打开时 = 0.3f
    val videoHeightRatio by animateFloatAsState(
        targetValue = if (isCommentSheetOpen) 0.3f else 1f,
        animationSpec = tween(300),
        label = "videoHeightFraction"
    )

    val commentListInfo by commentViewModel.commentListInfo.collectAsStateWithLifecycle()

    var currentPagePlaylet by remember { mutableStateOf<PlayletInfo?>(null) }
    var currentPageEpisode by remember { mutableStateOf<EpisodeInfo?>(null) }

    // 控制层透明度（评论弹窗打开时隐藏控制层）
    val controlAlpha by animateFloatAsState(
        targetValue = if (isCommentSheetOpen) 0f else 1f,
        animationSpec = tween(200),
        label = "controlsAlpha"
    )

    // Fetches only when the list is empty, so coming back to this screen reuses whatever list the
    // ViewModel already holds.
    LaunchedEffect(Unit) {
        if (brushPlayletList.isEmpty()) {
            Timber.d("getBrushPlayletList 0")
            viewModel.getBrushPlayletList()
        }
    }

    // ✅ 监听Tab激活状态变化，记录观看时长
    var lastActiveState by remember { mutableStateOf(isActiveTab) }
    var tabEnterTimeMs by remember { mutableLongStateOf(System.currentTimeMillis()) }
    
    // lastActiveState starts equal to isActiveTab, so the first run matches neither branch.
    // Example: the tab becomes active at 10000 ms and inactive at 12500 ms, giving 2500 / 1000 = 2
    // seconds recorded. Stretches under one second divide down to 0 and are skipped.
    LaunchedEffect(isActiveTab) {
        if (lastActiveState && !isActiveTab) {
            // 从激活变为未激活，记录这段观看时长
            val watchDuration = (System.currentTimeMillis() - tabEnterTimeMs) / 1000
            if (watchDuration > 0) {
                viewModel.recordWatchTime(watchDuration)
            }
        } else if (!lastActiveState && isActiveTab) {
            // 从未激活变为激活，更新进入时间
            tabEnterTimeMs = System.currentTimeMillis()
        }
        lastActiveState = isActiveTab
    }

    // 在组件离开组合时记录最后的观看时长
    DisposableEffect(Unit) {
        onDispose {
            // Records only if the tab is still active at disposal. A deactivation has already
            // recorded its own span, so this check keeps that time from being counted twice.
            if (lastActiveState) {
                val watchDuration = (System.currentTimeMillis() - tabEnterTimeMs) / 1000
                if (watchDuration > 0) {
                    viewModel.recordWatchTime(watchDuration)
                }
            }
        }
    }

    // 播放结束后自动滑到下一部（开启自动连播、用户未手动滑动、评论弹窗未打开时）
    fun onVideoPlayComplete(currentPage: Int) {
        // Each condition blocks the advance: auto-play off, a past manual drag, a scroll already
        // running, or an open comment sheet. Example: with 5 playlets, page 4 fails 4 < 4, so the
        // last page never advances.
        if (autoPlayNext && !hasUserManuallyScrolled &&
            currentPage < brushPlayletList.size - 1 &&
            !pagerState.isScrollInProgress && !isCommentSheetOpen
        ) {
            coroutineScope.launch {
                // Checked again inside the coroutine because a drag can begin between the outer
                // check and the moment the launch runs.
                if (!pagerState.isScrollInProgress) {
                    pagerState.animateScrollToPage(currentPage + 1)
                }
            }
        }
    }

    // Stacks the dialogs over the pager. The pager's height animates down to 30% while the comment
    // sheet is open, which leaves room for the sheet.
    Box(modifier = modifier.fillMaxSize()) {
        // 使用统一的 ZRefreshLoadMorePager 组件
        ZRefreshLoadMorePager(
            pagerState = pagerState,
            pageCount = brushPlayletList.size,
            isRefreshing = viewModel.brushDataLoading.value,
            isLoadingMore = isLoading,
            noMore = noMoreData,
            onRefresh = {
                viewModel.refreshBrushPlayletList()
                hasUserManuallyScrolled = false
            },
            onLoadMore = {
                viewModel.loadMoreBrushPlayletList()
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(videoHeightRatio),
            beyondViewportPageCount = 2,
            loadMoreThreshold = 1
        ) { pageIndex ->
            if (pageIndex >= brushPlayletList.size) return@ZRefreshLoadMorePager

            val playlet = brushPlayletList[pageIndex]
            // Uses currentPage rather than settledPage, so a page becomes current as soon as the
            // swipe passes its midpoint.
            val isCurrentPage = pageIndex == pagerState.currentPage

            // 当前播放位置（毫秒）
            var currentPosition by remember { mutableFloatStateOf(0f) }

            var duration by remember { mutableLongStateOf(0L) }
            // 播放器是否处于暂停状态
            var isPaused by remember { mutableStateOf(false) }

            // A playlet with no firstEpisode still takes up a pager slot but renders nothing.
            val currentEpisode = playlet.firstEpisode ?: return@ZRefreshLoadMorePager

            // Stays null until onVideoViewCreated fires. Until then, saveProgress and the sync
            // loop do nothing.
            var superPlayerView by remember { mutableStateOf<SuperPlayerView?>(null) }

            /**
             * 保存当前视频播放进度
             */
            fun saveProgress() {
                val playerView = superPlayerView
                if (playerView != null) {
                    // 有记录的播放位置时优先使用，否则用播放器的实时进度
                    val currentProgressMs = if (currentPosition > 0f) {
                        currentPosition.toLong()
                    } else {
                        playerView.progress
                    }

                    val totalDuration = playerView.duration
                    Timber.d("saveProgress currentProgress = $currentProgressMs")

                    if (currentProgressMs > 0) {
                        // The third argument is the episode's serial number minus one. The fourth
                        // and fifth are position and total length in milliseconds.
                        videoPlayViewModel.saveVideoPlayRecord(
                            currentEpisode.safeId,
                            playlet.safeId,
                            currentEpisode.safeSerialNo - 1,
                            currentProgressMs,
                            totalDuration
                        )
                    }
                }
            }

            // Written during composition so that the comment and share dialogs outside the pager
            // act on whichever page is current.
            if (isCurrentPage) {
                currentPagePlaylet = playlet
                currentPageEpisode = currentEpisode
            }

            // 当前页时同步播放进度和时长
            LaunchedEffect(isCurrentPage, superPlayerView) {
                // Keyed on superPlayerView as well, so polling starts once the player exists.
                // isCurrentPage is fixed for each run of this effect, so the loop ends only when a
                // key change cancels the effect.
                val playerView = superPlayerView ?: return@LaunchedEffect
                while (isCurrentPage) {
                    currentPosition = playerView.progress.toFloat()
                    duration = playerView.duration
                    delay(500)
                }
            }

            // 起播位置
            var startPosition by remember { mutableLongStateOf(0L) }

            // 切到当前页时从播放记录恢复起播位置
            LaunchedEffect(isCurrentPage) {
                if (isCurrentPage) {
                    // Seeding currentPosition with the restored start gives saveProgress a value
                    // to write even before the first poll.
                    startPosition = videoPlayViewModel.getVideoPlayRecord(currentEpisode.safeId)?.playProgress ?: 0L
                    currentPosition = startPosition.toFloat()
                }
            }

            // 离开当前页时保存进度
            LaunchedEffect(isCurrentPage) {
                // Also runs on the first composition of off-screen prefetched pages. There,
                // saveProgress writes only if a player exists and reports positive progress.
                if (!isCurrentPage) {
                    saveProgress()
                }
            }

            // Runs when the page drops out of the pager's retained window or the whole tab leaves
            // composition.
            DisposableEffect(Unit) {
                onDispose {
                    saveProgress()
                }
            }

            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
            ) {
                // The player is told to play only when the tab is active and this page is current,
                // so prefetched neighbours stay idle.
                SuperVodPlayer(
                    episodeInfo = currentEpisode,
                    modifier = Modifier.fillMaxSize(),
                    startPosition = startPosition,
                    isActive = isActiveTab && isCurrentPage,
                    onVideoViewCreated = { playerView ->
                        // ✅ 保存播放器引用用于控制
                        superPlayerView = playerView
                    },
                    onPlayComplete = {
                        Timber.d("onPlayComplete page=$pageIndex")
                        superPlayerView?.controllerCallback?.onSeekTo(0)
                        currentPosition = 0f
                        videoPlayViewModel.saveVideoPlayRecord(
                            currentEpisode.safeId,
                            playlet.safeId,
                            currentEpisode.safeSerialNo - 1,
                            0L,
                            superPlayerView?.duration ?: 0L
                        )
                        onVideoPlayComplete(pageIndex)
                    },
                    onEnterFullscreen = {
                        isFullscreen = true
                    },
                    onExitFullscreen = {
                        isFullscreen = false
                        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    },
                    onResume = {
                        isPaused = false
                    },
                    onPause = {
                        isPaused = true
                    },
                    onOrientationChanged = { isLandscape = it }
                )

                // ✅ 暂停状态图片：非全屏且暂停时显示，点击继续播放
                if (isPaused && !isFullscreen) {
                    // Shown only while paused and not fullscreen. Tapping resumes through the
                    // controller, and the player's onResume callback then clears isPaused.
                    Image(
                        painter = painterResource(R.drawable.ic_drama_pause),
                        contentDescription = stringResource(R.string.desc_pause),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .size(78.dp)
                            .onClickNoRipple {
                                // The image hides itself only after the player reports resume, not
                                // on the tap itself.
                                superPlayerView?.controllerCallback?.onResume()
                            }
                    )
                }

                // Example: a position of 30000 ms in a 120000 ms video gives 0.25. An unknown
                // duration of 0 gives 0 instead of dividing by zero.
                val progress = if (duration > 0) (currentPosition / duration).coerceIn(0f, 1f) else 0f

                // 剧集名称和信息：全屏时隐藏
                VideoBottomInfoBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .graphicsLayer {
                            // Fullscreen forces the bar fully transparent. Otherwise it fades with
                            // the comment-sheet animation.
                            alpha = if (isFullscreen) 0f else controlAlpha
                        },
                    playletInfo = playlet,
                    episodeInfo = currentEpisode,
                    progress = progress,
                    showEpisodeEntry = true,
                    onMoreClick = {
                        navController.navigate(Screen.ShortVideoDetail.createRoute(playlet.safeId, currentEpisode.safeId))
                    },
                    onSeek = { progressValue ->
                        if (duration > 0) {
                            // Example: dragging to 0.5 on a 90000 ms video seeks to 45000.
                            // currentPosition is set right away so the bar doesn't snap back
                            // before the next poll.
                            val seekPosition = (progressValue.coerceIn(0f, 1f) * duration).toLong()
                            currentPosition = seekPosition.toFloat()
                            superPlayerView?.controllerCallback?.onSeekTo(seekPosition.toInt())
                        }
                    }
                )

                // 交互按钮：全屏时隐藏
                VideoInteractionBar(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(bottom = 100.dp, end = 16.dp)
                        .graphicsLayer {
                            // Uses the same visibility rule as the info bar: hidden in fullscreen,
                            // fading out while the comment sheet opens.
                            alpha = if (isFullscreen) 0f else controlAlpha
                        },
                    episodeInfo = currentEpisode,
                    playletInfo = playlet,
                    onLikeClick = {
                        viewModel.onEpisodeLikeClick(currentEpisode)
                    },
                    onCommentClick = {
                        isCommentSheetOpen = true
                        commentViewModel.getCommentList(currentEpisode.safeId, 1, 10)
                    },
                    onCollectClick = {
                        viewModel.onPlayletCollectClick(playlet)
                    },
                    onShareClick = {
                        isShareDialogVisible = true
                    }
                )
            }
        }

        // Lists comments for the episode last marked current, falling back when no page has been
        // composed yet. The list itself comes from the request made in onCommentClick.
        CommentDialog(
            visible = isCommentSheetOpen,
            onDismiss = { isCommentSheetOpen = false },
            episodeId = currentPageEpisode?.id ?: "",
            commentList = commentListInfo,
            viewModel = commentViewModel,
            heightFraction = 0.7f
        )

        // 分享弹窗
        ShareDialog(
            visible = isShareDialogVisible,
            onDismiss = { isShareDialogVisible = false },
            onShare = { platform ->
                isShareDialogVisible = false
                if (currentPagePlaylet == null) {
                    // Reached when no page has been marked current yet, for example while the list
                    // is still loading.
                    ToastUtils.showToast(context, R.string.toast_fetch_playlet_failed)
                    return@ShareDialog
                }
                viewModel.doShare(context as Activity, platform, currentPagePlaylet!!)
            }
        )
    }
}
