/*
 * Renders a tab screen that stacks a banner, a grid of up to six hot playlets, a message board,
 * and a paged recommendation list in one LazyColumn under a search bar. On first composition it
 * asks VideoViewModel and CommentViewModel to load every section, then redraws as their flows
 * emit. The keyword draft and the showBottomSheet flag live in the screen and are shared by the
 * message board's inline preview and the bottom input overlay, so both publish paths send the same
 * text. Scrolling near the end of the list asks the view model for the next recommendation page.
 */
package com.lc.lc_484.ui.page.tab

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.video.PlayletInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.HorizontalBanner
import com.lc.lc_484.ui.component.MenuTitleComponent
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.SearchBar
import com.lc.lc_484.ui.component.CommonInputField
import com.lc.lc_484.ui.component.ZLoadMoreIndicator
import com.lc.lc_484.ui.component.video.VideoSmallVerticalCard
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.VideoViewModel
import kotlinx.coroutines.delay

/**
 * 短剧中心
 */
@Composable
fun TabPlayletCenterScreen(
    modifier: Modifier = Modifier,
    viewModel: VideoViewModel,
    commentViewModel: CommentViewModel = hiltViewModel()
) {
    // Each list is collected with collectAsStateWithLifecycle, so collection pauses while the
    // screen's lifecycle is below started and resumes with the latest value.
    val bannerList by viewModel.bannerList.collectAsStateWithLifecycle()
    val hotList by viewModel.playletHotRecommendList.collectAsStateWithLifecycle()
    val recommendList by viewModel.recommendList.collectAsStateWithLifecycle()
    val commentListInfo by commentViewModel.commentListInfo.collectAsStateWithLifecycle()

    val navController = LocalNavController.current
    val context = LocalContext.current
    
    val listState = rememberLazyListState()
    // Single draft shared by MessageBoard (read-only preview) and BottomInputComponent (editable);
    // clearing it after a successful post empties both.
    var keyword by remember { mutableStateOf("") }

    // True while the dimmed overlay with the input panel is shown; set by tapping the board's
    // input row, cleared by tapping the scrim or by a successful post.
    var showBottomSheet by remember { mutableStateOf(false) }
    // Passed to BottomInputComponent so the show effect below can move focus into its field.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Shared by the board's publish button and the overlay's send action; because keyword is a
    // delegated state read, each call sees the text typed so far, not the value at creation.
    val onPublish: () -> Unit = {
        if (keyword.isEmpty()) {
            ToastUtils.showToast(context, R.string.toast_comment_empty)
        } else {
            // Only the success branch reacts, so after a failed post the draft, the overlay and
            // the keyboard stay as they are.
            commentViewModel.postComment(CommentParam("3", "", "", null, keyword)) { success ->
                if (success) {
                    ToastUtils.showToast(context, R.string.toast_post_success)
                    keyword = ""
                    showBottomSheet = false
                    keyboardController?.hide()
                    // Reloads with the same arguments as the initial load so the board's first
                    // three entries include the new post.
                    commentViewModel.getCommentList("", type = 3)
                }
            }
        }
    }

    // Keyed on Unit, so these four loads run once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.getBannerList()
        viewModel.fetchPlayletHotRecommendList()
        viewModel.refreshRecommendList()

        commentViewModel.getCommentList("", type = 3)
    }

    // 判断是否滚动到底部
    val isScrolledToBottom by remember(listState) {
        // derivedStateOf lets the layout info change on every scroll frame while only a change of
        // the Boolean result notifies readers.
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsCount = layoutInfo.totalItemsCount
            // An empty list, such as before the first layout, never counts as the bottom.
            if (totalItemsCount == 0) return@derivedStateOf false

            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
            // The last two indices count as the bottom, e.g. with 12 items a last visible index of
            // 10 or 11 yields true while 9 yields false; index 11 is the load-more row, so
            // reaching the last recommendation card is enough.
            lastVisibleItem != null && lastVisibleItem.index >= totalItemsCount - 2
        }
    }

    // 当显示底部弹窗时，自动聚焦并弹出键盘
    LaunchedEffect(showBottomSheet) {
        if (showBottomSheet) {
            // The input panel carrying focusRequester is composed in the same pass that sets the
            // flag; the short wait gives it time to attach, since requestFocus on an unattached
            // FocusRequester throws.
            delay(50L)
            focusRequester.requestFocus()
            // Showing the keyboard explicitly, as well as focusing, makes it appear as soon as the
            // panel opens.
            keyboardController?.show()
        }
    }

    // 当滚动到底部时加载更多
    LaunchedEffect(isScrolledToBottom) {
        // Keyed on the Boolean, so this only runs when the bottom state flips; the loading and
        // no-more checks stop a second request while one is running or after the last page.
        if (isScrolledToBottom && !viewModel.recommendDataLoading.value && !viewModel.noRecommendMore.value) {
            viewModel.loadRecommendMoreCb()
        }
    }

    // Box lets the scrim and input panel below be drawn over the whole scaffold, including its top
    // bar.
    Box(modifier = modifier.fillMaxSize()) {
        AppScaffold(
            topBar = {
                Row(modifier = Modifier.statusBarsPadding().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The search bar is only a tap target here; typing happens on the route it
                    // opens.
                    SearchBar(modifier = Modifier.weight(1f),
                        onClick = {
                            navController.navigate(Screen.ShortVideoSearch.route)
                        })
                }
            }
        ) {
        Column(modifier = modifier.fillMaxSize().padding(top = 16.dp)) {

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // Banner
                if (bannerList.isNotEmpty()) {
                    item {
                        // Banner taps branch on jumpType: "2" opens jumpUrl as a link, "4" passes
                        // jumpUrl to onPlayletClick as a playlet, "3" and any other value do
                        // nothing, and a null or empty jumpUrl is skipped.
                        HorizontalBanner(
                            banners = bannerList,
                            onClick = { banner ->
                                when (banner.jumpType) {
                                    "2" -> {
                                        banner.jumpUrl?.takeIf { it.isNotEmpty() }?.let {
                                            viewModel.openUrl(context, it)
                                        }
                                    }

                                    "3" -> {
                                    }

                                    "4" -> {
                                        banner.jumpUrl?.takeIf { it.isNotEmpty() }?.let {
                                            viewModel.onPlayletClick(navController, it)
                                        }
                                    }
                                }
                            }
                        )
                        // Spacing lives inside the banner item, so it disappears together with the
                        // banner when bannerList is empty.
                        Spacer(Modifier.height(20.dp))
                    }
                }

                // 自定义专题 (6条，2行3列)
                if (hotList.isNotEmpty()) {
                    // Omitted entirely when hotList is empty, so no section title is shown without
                    // content.
                    item {
                        HotPlayletList(list = hotList, onItemClick = { playlet ->
                            viewModel.onPlayletClick(navController, playlet)
                        })
                    }
                }

                // 留言板
                item {
                    // Always added, even with no comments, so the empty message and input row
                    // still show; take(3) caps the preview at three entries whatever the list
                    // size.
                    MessageBoard(
                        messages = commentListInfo.take(3),
                        onViewMoreClick = {
                            navController.navigate(
                                Screen.CommentDetail.createRoute(
                                    type = 3,
                                    id = ""
                                )
                            )
                        },
                        keyword = keyword,
                        onInputClick = { showBottomSheet = true },
                        onPublish = onPublish
                    )
                }

                // 视频推荐 - 标题
                item {
                    // Section title for the recommendation cards that follow, emitted as its own
                    // lazy item.
                    Text(
                        text = stringResource(R.string.playlet_section_recommend),
                        modifier = Modifier.height(44.dp),
                        fontWeight = FontWeight.Bold
                    )
                }

                // 视频推荐 - 视频项
                items(recommendList) { playlet ->
                    PlayletHorizontalCard(
                        info = playlet,
                        onClick = { viewModel.onPlayletClick(navController, it) },
                        onLikeClick = { viewModel.onPlayletCollectClick(it) }
                    )
                }

                // 加载更多
                item {
                    // Always the last item, so the bottom check above counts it; the 60dp spacer
                    // after it keeps the indicator clear of content drawn over the list's bottom
                    // edge.
                    ZLoadMoreIndicator(
                        isLoadingMore = viewModel.recommendDataLoading.value,
                        noMoreData = viewModel.noRecommendMore.value,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                    Spacer(Modifier.height(60.dp))
                }
            }
        }
        }

        // 底部输入框弹窗
        if (showBottomSheet) {
            // Full-screen scrim drawn over the scaffold; tapping anywhere on it closes the overlay
            // but keeps the draft.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable { showBottomSheet = false }
            )
            
            // Drawn after the scrim, so it sits on top and is aligned to the bottom of the outer
            // Box.
            BottomInputComponent(
                modifier = with(ClickableModifiers) {
                    // The empty no-ripple click gives the panel its own click target, so taps on
                    // its background are not passed to the scrim beneath, which would close it.
                    Modifier
                        .align(Alignment.BottomCenter)
                        .onClickNoRipple { }
                },
                value = keyword,
                onValueChange = { keyword = it },
                onSend = onPublish,
                focusRequester = focusRequester
            )
        }
    }
}

/**
 * Shows a titled grid of at most six playlets in rows of three, each cell forwarding taps to
 * onItemClick; e.g. 5 items form rows of 3 and 2, and the short row gets one blank weighted cell
 * so its cards keep a third of the width.
 */
@Composable
private fun HotPlayletList(
    list: List<PlayletInfo>,
    onItemClick: (PlayletInfo) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.playlet_section_custom_theme),
            modifier = Modifier.height(44.dp),
            fontWeight = FontWeight.Bold,

            )
        // 确保只显示6条，分成两行
        val rows = list.take(6).chunked(3)
        // index is tracked only to put the 12dp gap between rows and not after the last.
        rows.forEachIndexed { index, rowList ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each cell gets weight 1, so a full row splits its width evenly after the 10dp
                // gaps.
                rowList.forEach { playlet ->
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        VideoSmallVerticalCard(playlet = playlet, onClick = onItemClick)
                    }
                }
                // 如果某行不足3个，填充占位符以保持对齐
                if (rowList.size < 3) {
                    repeat(3 - rowList.size) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
            // Leaves no trailing gap under the final row; e.g. with two rows only index 0 adds a
            // spacer.
            if (index < rows.size - 1) {
                Spacer(Modifier.height(12.dp))
            }
        }
    }
}

/**
 * Shows the comment preview card: a title row with a view-more link, up to the given messages with
 * colored markers, and a read-only input row whose text area opens the overlay while its publish
 * button calls onPublish with the current draft.
 */
@Composable
private fun MessageBoard(
    messages: List<CommentListInfo>,
    onViewMoreClick: () -> Unit,
    keyword: String,
    onInputClick: () -> Unit,
    onPublish: () -> Unit,
) {
    Column(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        MenuTitleComponent(
            title = stringResource(R.string.playlet_section_message_board),
            rightText = stringResource(R.string.playlet_view_more),
            onClick = onViewMoreClick,
        )

        // 留言板
        val cornerRadius = 12
        // Box rather than Column so the decorative icon can be placed over the card's top-right
        // corner.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .roundedBackground(
                    colors = listOf(
                        Color(0xFFFFF4EC),// 渐变
                        Color(0xFFFAE7E7)
                    ), radius = cornerRadius.dp
                )
                .padding(cornerRadius.dp),

            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top
            ) {
                // A fixed-height placeholder keeps the card from collapsing when no comments have
                // loaded.
                if (messages.isEmpty()) {
                    Box(modifier = Modifier.height(60.dp), contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(R.string.playlet_comment_empty),
                            color = Color.Gray,
                            fontSize = 12.sp
                        )
                    }
                } else {
                    messages.forEachIndexed { index, info ->
                        val color = when (index) {
                            0 -> Color(0xFFFF3D00)
                            1 -> Color(0xFFFF8F00)
                            else -> Color(0xFFFFB300)
                        }
                        // A null content shows as an empty line rather than being dropped, so
                        // marker positions stay aligned with list order.
                        MessageItem(color, info.content ?: "")
                        // Gap only between entries, none after the last.
                        if (index < messages.size - 1) {
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }

                Spacer(Modifier.height(cornerRadius.dp))

                // 底部输入框设计图
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(36.dp)
                        .roundedBackground(color = com.lc.lc_484.ui.theme.white, radius = 18.dp)
                        .padding(start = 12.dp, end = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 8.dp)
                            .clickable { onInputClick() },
                        text = keyword.ifEmpty { stringResource(R.string.playlet_comment_hint) },
                        color = if (keyword.isEmpty()) Color.Gray else com.lc.lc_484.ui.theme.black_3,
                        fontSize = 12.sp,
                    )
                    Text(
                        modifier = Modifier
                            .roundedBackground(
                                color = com.lc.lc_484.ui.theme.red_E93A36,
                                radius = 16.dp
                            )
                            .clickable { onPublish() }
                            .padding(horizontal = cornerRadius.dp, vertical = 4.dp),
                        text = stringResource(R.string.playlet_comment_publish),
                        color = Color.White,
                        fontSize = 11.sp
                    )
                }
            }

            // 留言板图标
            Image(
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.TopEnd)
                    .offset(x = 4.dp, y = (-16).dp),
                painter = painterResource(id = R.mipmap.img_message_board),
                contentDescription = null
            )
        }
    }

}

/**
 * Draws one preview line: a small rounded color bar followed by the comment text cut to one line
 * with an ellipsis.
 */
@Composable
private fun MessageItem(color: Color, text: String) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(width = 8.dp, height = 4.dp)
                .background(color, RoundedCornerShape(1.dp))
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = text,
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

//精品推荐
@Composable
internal fun PlayletHorizontalCard(
    info: PlayletInfo,
    onClick: (PlayletInfo) -> Unit,
    onLikeClick: (PlayletInfo) -> Unit
) {
    // Rows are 116dp tall with 12dp padding, leaving 92dp inside; the cover fills that height at
    // aspect 0.75, so it is 69dp wide and the text column takes the rest.
    Row(
        modifier = with(ClickableModifiers) {
            Modifier
                .fillMaxWidth()
                .height(116.dp)
                .roundedBackground()
                .onClickNoRipple { onClick(info) }
                .padding(12.dp)
        },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // 图片部分
        NovelAsyncImage(
            imageUrl = info.safeCoverUrl,
            modifier = Modifier
                .fillMaxHeight()
                .aspectRatio(0.75f)
        )

        Spacer(Modifier.width(12.dp))

        // 右侧内容部分
        Column(
            modifier = Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.Top
        ) {
            // 标题
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = info.safeTitle,
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f)
                )
                // The icon follows isSafeCollected at each recomposition; it changes only when the
                // passed PlayletInfo changes after onLikeClick.
                Image(
                    painter = painterResource(
                        if (info.isSafeCollected) {
                            R.mipmap.ic_collect_small_focus
                        } else {
                            R.mipmap.ic_collect_small_normal
                        }
                    ),
                    contentDescription = null,
                    modifier = with(ClickableModifiers) {
                        // size then padding makes a 24dp tap target that draws the icon in the
                        // inner 16dp.
                        Modifier.size(24.dp)
                            .onClickNoRipple { onLikeClick(info) }
                            .padding(4.dp)
                    }
                )
            }

            Spacer(Modifier.height(8.dp))

            // 标签
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // At most three tags are shown; the Row does not wrap, so long tags are cut off at
                // the right edge.
                val tags = info.safeTagList.take(3)
                tags.forEach { tag ->
                    Text(
                        text = tag,
                        style = AppTypography.gray9TextStyle.copy(
                            color = com.lc.lc_484.ui.theme.gray_9,
                            fontSize = 12.sp
                        ),
                        modifier = Modifier
                            .roundedBackground(
                                color = com.lc.lc_484.ui.theme.white_f2,
                            )
                            .padding(horizontal = 8.dp, vertical = 2.dp)
                    )
                }
            }

            // The description is capped at two lines so the text fits inside the card's fixed
            // height.
            Spacer(Modifier.height(12.dp))

            // 描述
            Text(
                text = info.safeDescription,
                style = AppTypography.gray9TextStyle,
                lineHeight = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Wraps CommonInputField in a white full-width panel whose hint depends on info: null gives the
 * post hint, otherwise the reply hint with the nickname, or an empty name if that is null; the one
 * call in this file passes no info, so the post hint is used there.
 */
@Composable
private fun BottomInputComponent(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    onSend: () -> Unit,
    focusRequester: FocusRequester,
    info: com.lc.lc_484.model.response.CommentListInfo? = null
) {
    val context = androidx.compose.ui.platform.LocalContext.current
    // imePadding lifts the panel above the on-screen keyboard, so the field stays visible while
    // typing.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(androidx.compose.ui.graphics.Color.White)
            .imePadding(),
        verticalArrangement = Arrangement.Top
    ) {
        val hintText = if (info == null) {
            stringResource(R.string.hint_post_comment)
        } else {
            stringResource(R.string.hint_reply_format, info.userNickname ?: "")
        }
        
        // Edits and the send action are passed straight to the caller; the text lives in the
        // caller's state, not here.
        CommonInputField(
            value = value,
            onValueChange = { onValueChange(it) },
            onSendClick = { onSend() },
            focusRequester = focusRequester,
            hint = hintText
        )
    }
}
