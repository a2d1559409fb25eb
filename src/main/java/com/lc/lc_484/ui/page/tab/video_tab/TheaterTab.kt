/*
 * Shows the video view model's brush playlet list as a vertically paged feed with pull-to-refresh
 * and load-more. Each page draws an item's cover, title bar and action buttons for its first
 * episode. The local comment and share flags drive the two dialogs in the root Box. While comments
 * are open, every composed page shrinks and moves up, its controls fade, and the pager's bottom
 * corners round. The playletInfo state is written by the current page and by the button handlers,
 * and the dialogs read it, so a dialog always acts on the last item that was current or tapped.
 */
package com.lc.lc_484.ui.page.tab.video_tab

import android.app.Activity
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.ZRefreshLoadMorePager
import com.lc.lc_484.ui.component.video.CommentDialog
import com.lc.lc_484.ui.component.video.ShareDialog
import com.lc.lc_484.ui.component.video.VideoBottomInfoBar
import com.lc.lc_484.ui.component.video.VideoInteractionBar
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import timber.log.Timber

@Composable
fun TheaterTab(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    commentViewModel: CommentViewModel,
    visible: Boolean = true
) {
    // Kept for the share handler, which casts it to Activity, and for the failure toast.
    val context = LocalContext.current
    // Used only by the info bar's more action to open the detail screen for the playlet's first
    // episode.
    val navController = LocalNavController.current
    
    // The lifecycle-aware collection stops while the screen is below STARTED and resumes with the
    // latest list.
    val brushPlayletList by viewModel.brushPlayletList.collectAsStateWithLifecycle()
    
    // Reading State.value during composition subscribes this composable, so a change in loading
    // recomposes the pager arguments.
    val brushDataLoading = viewModel.brushDataLoading.value
    // Holds the view model's brushNoMore value and is passed to the pager as noMore.
    val brushHasMore = viewModel.brushNoMore.value
    // The lambda reads the current list size on each query, so the page count grows as load-more
    // appends items without recreating the pager state.
    val pagerState = rememberPagerState(pageCount = {
        brushPlayletList.size
    })
    // Comment and share are independent flags. Setting either one shows its dialog, and each
    // dialog's dismiss or share callback clears it.
    var comment by remember { mutableStateOf(false) }
    var share by remember { mutableStateOf(false) }
    
    // 获取屏幕高度，用于评论弹窗打开时的缩放和平移
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Recomputed only when configuration or density changes, as on rotation. For example, 800dp at
    // density 2.75 gives 2200px.
    val screenHeightPx = remember(configuration, density) {
        with(density) { configuration.screenHeightDp.dp.toPx() }
    }
    
    // 评论弹窗打开时，视频向上滚动的比例（0.7 表示上半部分只占 30%）
    val commentVideoScale = if (comment) 0.7f else 0f
    
    // Passed straight to CommentDialog. It is filled by getCommentList, which is called when the
    // comment button is tapped.
    val commentInfoList by commentViewModel.commentListInfo.collectAsStateWithLifecycle()
    
    // Null until a page becomes current or a comment or share button is tapped. Only the dialogs
    // outside the pager read it.
    var playletInfo by remember {
        mutableStateOf<PlayletInfo?>(null)
    }

    // 当评论弹窗打开时，底部信息栏和右侧按钮栏淡出
    val controlsAlpha by animateFloatAsState(
        targetValue = if (comment) 0f else 1f,
        animationSpec = tween(200),
        label = "controlsAlpha"
    )
    
    // 当评论弹窗打开时，视频容器圆角从 0 变化到 16.dp
    val videoCornerRadius by animateDpAsState(
        targetValue = if (comment) 16.dp else 0.dp,
        animationSpec = tween(300),
        label = "cornerRadius"
    )

    // Keyed on Unit, so this runs once each time the tab enters composition. The empty check keeps
    // a return to the tab from refetching a list that is already loaded.
    LaunchedEffect(Unit) {
        if (brushPlayletList.isEmpty()) {
            Timber.d("getBrushPlayletList 1")
            viewModel.getBrushPlayletList()
        }
    }
    
    // 短视频 UI
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // Both the load-more and refresh indicators are bound to the same loading flag. With
        // beyondViewportPageCount = 2, up to two pages on each side of the current one stay
        // composed, and each of them runs its own animations below.
        ZRefreshLoadMorePager(
            pagerState = pagerState,
            pageCount = brushPlayletList.size,
            isLoadingMore = brushDataLoading,
            isRefreshing = viewModel.brushDataLoading.value,
            noMore = brushHasMore,
            onRefresh = {
                viewModel.refreshBrushPlayletList()
            },
            onLoadMore = {
                viewModel.loadMoreBrushPlayletList()
            },
            modifier = Modifier
                .fillMaxSize()
                .clip(
                    RoundedCornerShape(
                        bottomStart = videoCornerRadius,
                        bottomEnd = videoCornerRadius
                    )
                ),
            beyondViewportPageCount = 2,
            loadMoreThreshold = 1
        ) { pageIndex ->
            if (pageIndex >= brushPlayletList.size) return@ZRefreshLoadMorePager
            
            // The guard above keeps this index in range when a refresh shrinks the list while the
            // pager still composes an old index.
            val playletInfoItem = brushPlayletList[pageIndex]

            // This is written while the current page composes. The comment and share dialogs
            // outside the pager read it, so they use the visible item.
            if (pageIndex == pagerState.currentPage) playletInfo = playletInfoItem

            // 读取当前页，翻页时触发重组
            pagerState.currentPage

            // An item without a first episode shows an empty page, because the info bar, the
            // buttons and navigation all need the episode.
            val firstEpisodeInfo = playletInfoItem.firstEpisode ?: return@ZRefreshLoadMorePager
            
            // 使用评论弹窗的缩放和平移动画，让视频向上滚动
            // commentVideoScale: 0 表示不缩放，0.7 表示缩放到 30% 的大小
            // 实际缩放：1.0 - commentVideoScale = 0.3（缩放到 30%）
            val videoScale = if (commentVideoScale != 0f) (1f - commentVideoScale) else 1f
            // 视频向上平移，使其对齐到弹窗上方
            val videoTranslationY = if (commentVideoScale == 0f) {
                0f  // 弹窗关闭时，视频保持在原位置
            } else {
                // 缩放后，视频高度变为原来的 (1f - commentVideoScale)
                // 为了让视频的顶部对齐到屏幕顶部，需要向上平移
                // 平移距离 = -屏幕高度 * commentVideoScale/2
                // 这样缩放后的视频顶部就会对齐到屏幕顶部
                -screenHeightPx * (commentVideoScale / 2f)
            }
            
            // Each composed page keeps its own animation. With comments open, the targets are a
            // scale of 0.3 and a translationY of -screenHeightPx × 0.35. At 2200px, that is
            // -770px. The layer scales around its centre, so a full-screen page of height H has
            // its top at 0.35H after scaling, and moving it up by 0.35H puts the top back at the
            // screen top.
            val videoScale_ = animateFloatAsState(
                targetValue = videoScale,
                animationSpec = tween(300),
                label = "scale"
            )
            val videoTranslationY_ = animateFloatAsState(
                targetValue = videoTranslationY,
                animationSpec = tween(300),
                label = "translationY"
            )
            
            // The animated values are read inside the graphicsLayer block, so each animation frame
            // updates only the layer's properties rather than recomposing the page content.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black)
                    .graphicsLayer {
                        scaleX = videoScale_.value
                        scaleY = videoScale_.value
                        translationY = videoTranslationY_.value
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // 封面图片
                NovelAsyncImage(
                    modifier = Modifier.fillMaxSize(), // 添加 fillMaxSize() 确保填充父容器
                    imageUrl = playletInfoItem.safeCoverUrl,
                    contentDescription = playletInfoItem.safeTitle,
                    contentScale = ContentScale.Crop,
                )
                
                // 底部标题信息栏（左下角）
                // 当评论弹窗打开时，淡出
                VideoBottomInfoBar(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .graphicsLayer {
                            // controlsAlpha is shared by every page and fades in 200ms, faster
                            // than the 300ms scale and corner animations, so the controls are gone
                            // before the page finishes shrinking.
                            alpha = controlsAlpha
                        },
                    playletInfo = playletInfoItem,
                    episodeInfo = firstEpisodeInfo,
                    showEpisodeEntry = true,
                    onMoreClick = {
                        // 短剧集数选择事件, 跳转到短剧详情中
                        navController.navigate(Screen.ShortVideoDetail.createRoute(
                            videoId = playletInfoItem.safeId,
                            episodeId = firstEpisodeInfo.safeId
                        ))
                    }
                )
                
                // 右侧交互按钮栏
                // 当评论弹窗打开时，淡出
                VideoInteractionBar(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(end = 12.dp, bottom = 100.dp)
                        .graphicsLayer {
                            // In the handlers below, the comment and share buttons write
                            // playletInfo before raising their flag, so the dialog gets this
                            // page's item even if it is not the current page. A comment tap also
                            // requests the first ten comments of the first episode. Like and
                            // collect are forwarded to the view model.
                            alpha = controlsAlpha
                        },
                    episodeInfo = firstEpisodeInfo,
                    playletInfo = playletInfoItem,
                    onLikeClick = {
                        viewModel.onEpisodeLikeClick(firstEpisodeInfo)
                    },
                    onCommentClick = {
                        playletInfo = playletInfoItem
                        comment = true
                        // 开始拉取评论数据
                        commentViewModel.getCommentList(
                            id = firstEpisodeInfo.safeId,
                            page = 1,
                            pageSize = 10
                        )
                    },
                    onCollectClick = {
                        viewModel.onPlayletCollectClick(playletInfoItem)
                    },
                    onShareClick = {
                        playletInfo = playletInfoItem
                        share = true
                    },
                )
            }
        }
        
        // 评论弹窗
        CommentDialog(
            visible = comment,
            onDismiss = { comment = false },
            episodeId = playletInfo?.firstEpisode?.id ?: "",
            commentList = commentInfoList,
            viewModel = commentViewModel,
            heightFraction = 0.7f // 短视频页面将页面缩放到 30%
        )
        // 分享弹窗（放在根 Box 中）
        ShareDialog(
            visible = share,
            onDismiss = { share = false },
            onShare = { platform ->
                share = false
                // 执行分享
                val playlet = playletInfo
                if (playlet != null) {
                    // doShare needs an Activity, so the context from LocalContext is cast to one
                    // directly.
                    val activity = context as Activity
                    // The share dialog is closed before the share starts, so a failed share does
                    // not leave it open.
                    viewModel.doShare(activity, platform, playlet)
                } else {
                    // This runs when no item has been recorded yet, so there is nothing to share.
                    ToastUtils.showToast(context, R.string.toast_fetch_playlet_failed)
                }
            },
        )
    }
    
}
