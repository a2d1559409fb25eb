/*
 * Shows a refreshable, paged list of notices of one category and picks a row layout for each
 * NoticeType. CommonNoticeListScreen collects subMessageList from NoticeViewModel and starts the
 * first load for the category once. It hands refresh and load-more to the model's callbacks.
 * System and activity rows call readNotice before they navigate, and the other rows open a user,
 * novel or comment screen when tapped. Comment rows open a reply field pinned to the bottom; its
 * state (showInput, selectedMessage, commentText) lives in the screen and is cleared only after
 * replyComment reports success.
 */
package com.lc.lc_484.ui.page.message

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.MessageInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommonInputField
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.RedDot
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.viewmodel.NoticeViewModel

/**
 * The list screen for one notice category; the raw type string both picks the row layout and is
 * passed as is to the model when loading.
 */
@Composable
fun CommonNoticeListScreen(
    modifier: Modifier = Modifier,
    title: String,
    type: String,
    model: NoticeViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    val messageList by model.subMessageList.collectAsStateWithLifecycle()
    // fromType gives null for a type string it does not map; in that case the function returns
    // before any state or effect is set up, so nothing is drawn and no load is started.
    val noticeType = NoticeType.fromType(type)

    if (noticeType == null) {
        return
    }


    // The reply overlay is shown only while showInput is true and selectedMessage is non-null;
    // commentText survives closing the overlay, so a draft is kept until a send succeeds.
    var showInput by remember { mutableStateOf(false) }
    var selectedMessage by remember { mutableStateOf<MessageInfo?>(null) }
    var commentText by remember { mutableStateOf("") }
    // The same requester is passed to CommonInputField, which lets the effect below focus the
    // field.
    val requester = remember { FocusRequester() }

    // 初始加载分类消息列表
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the screen enters composition; later
        // recompositions do not reload the list.
        model.getMessageListByType(type)
    }

    // 输入框自动获取焦点
    LaunchedEffect(showInput) {
        // Re-runs every time showInput flips, but only asks for focus when it becomes true. By
        // then the input field is in the composition and the requester is attached to it.
        if (showInput) requester.requestFocus()
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        AppScaffold(
            title = title,
        ) {
            // On refresh, noticeNoMore is reset before refreshCb, so an earlier end-of-list flag
            // does not block load-more on the fresh list.
            ZRefreshLoadMoreColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 0.dp, vertical = 0.dp),
                loading = model.noticeDataLoading,
                noMore = model.noticeNoMore,
                list = messageList,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                onRefresh = {
                    model.noticeNoMore.value = false
                    model.refreshCb()
                },
                onLoadMore = {
                    model.loadMoreCb()
                },
            ) { _, item ->
                when (noticeType) {
                    // No onClick is passed, so the row uses its default action: mark read, then
                    // open MessageNotifyDetail by id.
                    NoticeType.SYSTEM -> {
                        SystemMessageItemView(
                            info = item,
                            model = model
                        )
                    }

                    // The row marks the notice read first, then runs this handler. A non-empty
                    // targetId opens ActivityDetail; otherwise the fallback route expects item.id
                    // to be set.
                    NoticeType.ACTIVITY -> {
                        SystemMessageItemView(
                            info = item,
                            model = model,
                            onClick = {
                                val targetId = item.targetId
                                if (!targetId.isNullOrEmpty()) {
                                    navController.navigate(Screen.ActivityDetail.createRoute(targetId))
                                } else {
                                    navController.navigate(
                                        Screen.MessageNotifyDetail.createRoute(item.id!!)
                                    )
                                }
                            }
                        )
                    }

                    // LIKE, FOLLOW, COLLECT and DONATE all use the same card, and tapping it opens
                    // the sender's profile.
                    NoticeType.LIKE -> {
                        ActivityMessageItemView(item)
                    }

                    // Tapping reply stores the message and shows the overlay. The old draft text
                    // is kept, even if it was typed for another message.
                    NoticeType.COMMENT -> {
                        CommentItemView(
                            item,
                            onReply = { msg ->
                                // 点击评论消息，弹出回复输入框
                                selectedMessage = msg
                                showInput = true
                            }
                        )
                    }

                    NoticeType.FOLLOW -> {
                        ActivityMessageItemView(item)
                    }

                    NoticeType.COLLECT -> {
                        ActivityMessageItemView(item)
                    }

                    NoticeType.DONATE -> {
                        ActivityMessageItemView(item)
                    }
                }
            }
        }

        // The overlay is drawn after AppScaffold inside the same Box, so it stacks on top. Tapping
        // the dim backdrop only hides it and leaves selectedMessage and commentText as they are.
        if (showInput && selectedMessage != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable(onClick = { showInput = false })
            )
            // imePadding lifts the field above the soft keyboard. Without the empty no-ripple
            // click, a tap on the field would reach the backdrop's clickable beneath it and close
            // the overlay.
            CommonInputField(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .align(Alignment.BottomCenter)
                        .imePadding()
                        .onClickNoRipple {} // 必须不穿透
                },
                value = commentText,
                onValueChange = {
                    commentText = it
                },
                focusRequester = requester,
                onSendClick = { text ->
                    if (commentText.isNotBlank()) {
                        // Sends the commentText state, not the callback's text argument, and blank
                        // input is ignored. The overlay is composed only while selectedMessage is
                        // non-null, which the !! relies on. On failure the field stays open with
                        // its text, so the user can send again.
                        model.replyComment(commentText, selectedMessage!!) { isOk ->
                            if (isOk) {
                                // selectedMessage is not reset here; the next reply tap replaces
                                // it.
                                showInput = false
                                commentText = ""
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * A fixed-height card with a title, description and unread dot on top, a divider, and a footer
 * with the relative time and a view-detail hint.
 */
@Composable
private fun SystemMessageItemView(
    info: MessageInfo,
    modifier: Modifier = Modifier, model: NoticeViewModel,
    onClick: (() -> Unit)? = null
) {
    val navController = LocalNavController.current

    Column(
        modifier = with(ClickableModifiers) {
            modifier
                .fillMaxWidth()
                .height(120.dp)
                .roundedBackground()
                .onClickNoRipple {
                    // The read call comes before any navigation and runs whether or not a custom
                    // onClick was given. Without an id the notice is not marked and the default
                    // route is skipped.
                    if (info.id != null) {
                        model.readNotice(info.id)
                    }
                    // A caller's onClick fully replaces the default MessageNotifyDetail
                    // navigation.
                    if (onClick != null) {
                        onClick()
                    } else {
                        if (info.id != null) {

                            navController.navigate(
                                Screen.MessageNotifyDetail.createRoute(
                                    info.id
                                )
                            )
                        }
                    }
                }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(76.dp)
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Column {
                Text(
                    text = info.safeTitle,
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = info.safeDesc,
                    style = AppTypography.gray9TextStyle.copy(
                        fontSize = 12.sp
                    )
                )
            }
            // The red dot shows until the notice counts as read; readNotice is how a tap can clear
            // it.
            if (!info.isSafeRead) {
                RedDot()
            }
        }

        // 分割线
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = white_f5
        )

        // 查看详情按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Footer: relative time on the left, and a "view detail" label with an arrow grouped
            // on the right by SpaceBetween.
            Text(
                text = info.safeRelativeTime,
                style = AppTypography.gray9TextStyle
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.view_detail),
                    style = AppTypography.gray9TextStyle
                )
                Icon(
                    painter = painterResource(R.mipmap.ic_arrow_right_gray),
                    contentDescription = "",
                    modifier = Modifier.size(14.dp)
                )
            }
        }
    }
}

/**
 * A card with avatar, title, description and time, plus the target's cover when there is one.
 * Tapping anywhere opens the sender's profile when a non-empty userId is present; otherwise the
 * tap does nothing.
 */
@Composable
private fun ActivityMessageItemView(info: MessageInfo) {
    val navController = LocalNavController.current
    // A null targetInfo or cover becomes an empty string, and an empty string means no image is
    // drawn.
    val cover = info.targetInfo?.cover ?: ""
    // clickable comes before roundedBackground and padding, so the touch area covers the full
    // card, padding included.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .clickable {
                val userId = info.fromUserInfo?.userId
                if (!userId.isNullOrEmpty()) {
                    navController.navigate(Screen.TargetUserInfo.createRoute(userId))
                }
            }
            .roundedBackground()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        UserAvatar(avatarUrl = info.safeAvatar, size = 40)
        Spacer(Modifier.width(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = info.safeTitle,
                style = AppTypography.black3TextStyle
            )
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(
                    text = info.safeDesc,
                    style = AppTypography.gray9TextStyle
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = info.safeRelativeTime,
                    style = AppTypography.gray9TextStyle
                )
            }
        }
        // The weighted spacer takes up the free width and pushes the cover to the right edge.
        Spacer(Modifier.weight(1F))
        if (cover.isNotEmpty()) {
            // A height of 47dp at ratio 0.75 gives a portrait thumbnail about 35.25dp wide.
            NovelAsyncImage(
                modifier = Modifier
                    .height(47.dp)
                    .aspectRatio(0.75f),
                imageUrl = cover,
            )
        }
    }
}

/**
 * 评论消息条目
 */
@Composable
private fun CommentItemView(
    info: MessageInfo,
    onReply: (MessageInfo) -> Unit = {}
) {
    val navController = LocalNavController.current
    // Read here during composition because the cover's click lambda below cannot call a
    // composable.
    val shouldShowNovel = collectShouldShowNovel()

    val cover = info.targetInfo?.cover ?: ""
    // Only "novel" and "post" get their own label. Any other value, including a missing
    // targetInfo, shows the comment_you text.
    val replyTarget = when (info.targetInfo?.type) {
        "novel" -> stringResource(R.string.comment_novel)
        "post" -> stringResource(R.string.comment_post)
        else -> stringResource(R.string.comment_you)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .roundedBackground()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // 头像、昵称、回复谁、评论时间
        UserAvatar(
            modifier = with(ClickableModifiers) {
                // Tapping the avatar opens the commenter's profile only when a non-empty userId is
                // present.
                Modifier.onClickNoRipple {
                    val uid = info.fromUserInfo?.userId
                    if (!uid.isNullOrEmpty()) {
                        navController.navigate(Screen.TargetUserInfo.createRoute(uid))
                    }
                }
            },
            avatarUrl = info.safeAvatar,
            size = 36
        )
        Spacer(Modifier.width(8.dp))
        // The weight lets this column fill the width left between the avatar and the cover.
        Column(
            modifier = Modifier.weight(1F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = info.safeTitle,
                style = AppTypography.black3TextStyle.copy(fontSize = 14.sp)
            )
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = replyTarget,
                    style = AppTypography.gray9TextStyle
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = info.safeRelativeTime,
                    style = AppTypography.gray9TextStyle
                )
            }

            Spacer(Modifier.height(12.dp))

            // Long comments are cut to three lines with an ellipsis; a null content shows as empty
            // text.
            Text(
                text = info.content ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp),
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )

            Spacer(Modifier.height(8.dp))

            // 回复按钮
            Row(
                modifier = Modifier
                    .roundedBackground(Color(0xFFF6F6F6))
                    .padding(horizontal = 8.dp, vertical = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.mipmap.ic_reply_notice),
                    contentDescription = "",
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Spacer(Modifier.width(2.dp))
                // Only this label handles the reply tap; the icon and the grey pill around it do
                // not react.
                Text(
                    text = stringResource(R.string.reply),
                    modifier = with(ClickableModifiers) {
                        Modifier.onClickNoRipple {
                            onReply(info)
                        }
                    },
                    style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                )
            }
        }

        // 封面
        if (info.targetInfo != null) {
            Spacer(Modifier.width(20.dp))
            // The cover slot appears whenever targetInfo exists, even when cover is empty; this
            // differs from ActivityMessageItemView, which checks the URL.
            NovelAsyncImage(
                modifier = with(ClickableModifiers) {
                    Modifier
                        .height(47.dp)
                        .aspectRatio(0.75f)
                        .onClickNoRipple {
                            // Copying into local vals lets the null checks smart-cast; with a null
                            // targetId the tap does nothing.
                            val targetInfo = info.targetInfo
                            val targetId = targetInfo?.targetId
                            if (targetInfo != null && targetId != null) {
                                // Novel targets are checked first and open NovelDetail only when
                                // shouldShowNovel is true. Comment targets open CommentDetail with
                                // type 2. Any other target type is ignored.
                                when {
                                    targetInfo.isNovelType() -> {
                                        if (shouldShowNovel) {
                                            navController.navigate(
                                                Screen.NovelDetail.createRoute(
                                                    targetId
                                                )
                                            )
                                        }
                                    }

                                    targetInfo.isCommentType() -> {
                                        navController.navigate(
                                            Screen.CommentDetail.createRoute(
                                                type = 2,
                                                id = targetId
                                            )
                                        )
                                    }
                                }
                            }
                        }
                },
                imageUrl = cover,
            )
        }
    }
}
