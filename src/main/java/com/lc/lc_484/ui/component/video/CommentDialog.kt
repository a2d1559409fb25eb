/*
 * Shows an episode's comments in a bottom dialog: a header with the total count, a scrolling list
 * of comments whose replies can be expanded, and a reply or post box. CommentDialog holds two
 * pieces of state, showBottomSheet and bottomInfo. Tapping the grey placeholder clears bottomInfo,
 * which starts a new top-level post. Tapping a comment's time or reply area sets bottomInfo to
 * that comment, which starts a reply. Both taps open an overlay that holds BottomComponent.
 * BottomComponent builds a CommentParam from the target, sends it through the view model, and on
 * success emits the episode id on CommentEventBus and asks the dialog to close the overlay.
 */
package com.lc.lc_484.ui.component.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.ui.component.CommonInputField
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.ScaffoldBottomDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import kotlinx.coroutines.delay

/**
 * 评论弹窗主组件，整合评论列表展示、底部输入区域、评论交互功能
 * 负责弹窗的显示/隐藏逻辑、评论列表数据加载、评论发布交互
 * @param visible 评论弹窗显示状态，控制弹窗的显示与隐藏
 * @param onDismiss 关闭弹窗回调
 * @param episodeId 剧集ID，用于加载评论列表和发布评论
 * @param commentList 评论列表数据，包含所有顶级评论及嵌套的回复评论
 * @param viewModel 评论相关的ViewModel，负责数据加载、评论发布、点赞等交互
 * @param type 评论类型标识，默认值为3，作为评论发布的参数
 * @param heightFraction 评论弹窗内容高度占比，默认0.7
 * */
@Composable
fun CommentDialog(
    visible: Boolean,
    onDismiss: () -> Unit,
    episodeId: String, // 剧集ID
    commentList: List<CommentListInfo>,
    viewModel: CommentViewModel,
    type: Int = 3,
    heightFraction: Float = 0.7f
) {
    // Counts every comment plus all of its nested children, at any depth. For example, two
    // top-level comments, one holding three replies, give 2 + 3 = 5. A null children list adds 0.
    // The value is recomputed only when a different commentList is passed in.
    val totalCount = remember(commentList) {
        fun count(list: List<CommentListInfo>?): Int {
            if (list == null) return 0
            var total = 0
            for (item in list) {
                total += 1
                total += count(item.children)
            }
            return total
        }
        count(commentList)
    }
    // The same requester is passed to BottomComponent's input field, so the effect below can focus
    // that field from here.
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current


    var showBottomSheet by remember { mutableStateOf(false) } // 是否显示底部评论输入框
    var bottomInfo by remember { mutableStateOf<CommentListInfo?>(null) } // 回复的目标评论

    // Keyed on showBottomSheet, so this runs each time the overlay opens. The short delay gives
    // the newly composed BottomComponent time to attach the requester before focus is requested.
    // If there is no keyboard controller, only focus is moved.
    LaunchedEffect(showBottomSheet) {
        if (showBottomSheet) {
            // 稍作延迟后获取焦点并弹出软键盘
            delay(50)
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // Restarts when the dialog becomes visible or the episode changes, and skips the request while
    // the id is empty. The rows below render the commentList parameter, so the loaded data only
    // shows once the caller passes it back in.
    LaunchedEffect(visible, episodeId) {
        if (visible && episodeId.isNotEmpty()) {
            viewModel.getCommentList(episodeId)
        }
    }

    // The content height is capped at heightFraction of the space the dialog gives. With the
    // default 0.7, that is 70% of it.
    ScaffoldBottomDialog(
        visible = visible,
        onDismiss = onDismiss,
        config = DialogConfig(
            backgroundColor = Color.White,
            cornerRadius = 16.dp,
            dismissOnBackPress = false,
        )
    ) {
        // A Box stacks the comment column and the input overlay, so the overlay can dim and cover
        // the whole dialog body.
        Box(modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(heightFraction), contentAlignment = Alignment.TopStart){
            // 评论弹窗内容
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Shows the recursive totalCount rather than commentList.size, so nested
                    // replies are included.
                    Text(
                        text = stringResource(R.string.comment_count_format, totalCount),
                        color = Color.Black,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The close button is aligned to the start inside a centered Box, so the title
                    // stays centered whatever the button's width.
                    IconButton(
                        onClick = onDismiss,
                        modifier = Modifier.align(Alignment.CenterStart)
                    ) {
                        Icon(Icons.Default.Close, contentDescription = stringResource(R.string.desc_close))
                    }
                }

                // weight(1f) gives the list all the height left between the header and the
                // placeholder input.
                LazyColumn(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    // Any row, including nested replies, reports the tapped comment here. That
                    // comment becomes the reply target before the overlay opens.
                    items(commentList) { item ->
                        CommentItem(item, viewModel = viewModel, onItemClick = {
                            bottomInfo = it
                            showBottomSheet = true
                        })
                    }
                }

                // The placeholder is removed while the overlay is shown, so only one input is on
                // screen at a time.
                if (!showBottomSheet) {
                    CommentInputArea(
                        onInputClick = {
                            bottomInfo = null
                            showBottomSheet = true
                        }
                    )
                }

            }

            // Tapping the dimmed backdrop closes the overlay. bottomInfo keeps its last value, but
            // each open path sets it again before showing.
            if (showBottomSheet) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.5f))
                        .clickable { showBottomSheet = false },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The empty onClickNoRipple consumes taps on the input panel, so they don't
                    // fall through to the backdrop's clickable and close the overlay. imePadding
                    // keeps the panel above the soft keyboard.
                    BottomComponent(
                        modifier = Modifier.align(Alignment.BottomCenter).imePadding()
                            .onClickNoRipple {},
                        viewModel = viewModel,
                        requester = focusRequester,
                        episodeId = episodeId,
                        type = type,
                        info = bottomInfo,
                        onPosted = {
                            keyboardController?.hide()
                            showBottomSheet = false
                        }
                    )
                }
            }
        }
    }
}


/**
 * Renders one comment and calls itself for its replies; compact shrinks the avatar and nickname
 * for nested rows. isExpanded is plain remembered state, so it starts collapsed. It is lost when
 * the row leaves composition, for example when the LazyColumn scrolls it away.
 */
@Composable
fun CommentItem(item: CommentListInfo, compact: Boolean = false, viewModel: CommentViewModel,onItemClick: (CommentListInfo) -> Unit) {
    var isExpanded by remember { mutableStateOf(false) }
    Row(modifier = Modifier.fillMaxWidth()) {
        UserAvatar(avatarUrl = item.safeUserAvatar, size = if (compact) 28 else 40)
        Spacer(modifier = Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.safeUserNickname,
                style = AppTypography.gray9TextStyle.copy(fontSize = if(compact) 12.sp else 14.sp)
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = item.safeContent,
                style = AppTypography.black3TextStyle.copy(fontSize = 14.sp),
                lineHeight = 20.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Only the time-and-reply group triggers onItemClick; taps elsewhere on the row do
                // nothing.
                Row(modifier = Modifier.onClickNoRipple { onItemClick.invoke(item) }, verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = item.safeTime,
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = stringResource(R.string.action_reply),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The icon image follows isSafeLiked. A tap calls postCommentLike with the id,
                    // or with an empty string when the id is null.
                    Image(
                        painter = painterResource(if (item.isSafeLiked) R.mipmap.ic_comment_like_foucus else R.mipmap.ic_comment_like_normal),
                        contentDescription = stringResource(R.string.desc_like),
                        modifier = Modifier.size(16.dp).onClickNoRipple { viewModel.postCommentLike(item.id?:"") }
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // When likeCount is null, the like label is shown in place of a number. A
                    // trailing space follows either one.
                    Text(
                        text = "${item.likeCount ?: stringResource(R.string.text_like)} ",
                        style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                    )
                }
            }

            // Copied into a local val so the null check below smart-casts it for the rest of the
            // block.
            val children = item.children
            if (!children.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                if (isExpanded) {
                    Column {
                        // Each child gets a lambda that ignores its argument and reports the child
                        // itself. So a tap anywhere inside a child's own nested replies makes that
                        // direct child the reply target.
                        children.forEach { child ->
                            CommentItem(child, true, viewModel,{onItemClick.invoke(child)})
                            Spacer(modifier = Modifier.height(8.dp))
                        }
                        Row(
                            modifier = Modifier
                                .clickable { isExpanded = false }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            HorizontalDivider(
                                modifier = Modifier.width(20.dp),
                                color = Color.LightGray
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = stringResource(R.string.action_collapse),
                                style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                            )
                            Icon(
                                Icons.Default.ExpandLess,
                                contentDescription = stringResource(R.string.desc_collapse),
                                modifier = Modifier.size(12.dp),
                                tint = com.lc.lc_484.ui.theme.Gray_6
                            )
                        }
                    }
                } else {
                    // The collapsed hint counts only direct children (children.size), unlike the
                    // dialog header's recursive total.
                    Row(
                        modifier = Modifier
                            .clickable { isExpanded = true }
                            .padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        HorizontalDivider(
                            modifier = Modifier.width(20.dp),
                            color = Color.LightGray
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = stringResource(R.string.expand_more_format, children.size),
                            style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                        )
                        Icon(
                            Icons.Default.ExpandMore,
                            contentDescription = stringResource(R.string.desc_expand),
                            modifier = Modifier.size(12.dp),
                            tint = com.lc.lc_484.ui.theme.Gray_6
                        )
                    }
                }
            }
        }
    }
}

/**
 * A tappable placeholder styled like a rounded input. It has no text field of its own; tapping it
 * only runs onInputClick.
 */
@Composable
fun CommentInputArea(onInputClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .padding(bottom = 20.dp), contentAlignment = Alignment.TopStart
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().height(40.dp).clip(RoundedCornerShape(20.dp)).background(Color(0xFFF5F5F5))
                .onClickNoRipple(onClick = onInputClick)
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(stringResource(R.string.hint_enter_comment), color = Color.Gray, fontSize = 14.sp)
        }
    }
}

/**
 * Posts a new comment when info is null, otherwise a reply to info. The typed text lives in this
 * composable, so it is discarded whenever the overlay is removed from composition.
 */
@Composable
private fun BottomComponent(
    modifier: Modifier = Modifier,
    viewModel: CommentViewModel,
    requester: FocusRequester,
    episodeId: String,
    type: Int = 3,
    info: CommentListInfo? = null,
    onPosted: () -> Unit,
) {
    val context = LocalContext.current
    var inputText by remember { mutableStateOf("") }
    var selectedRating by remember { mutableFloatStateOf(0f) }

    val targetInfo = info
    // isPost selects both the hint text and the success toast. It also decides whether ids from
    // targetInfo go into the request.
    val isPost = targetInfo == null
    val targetName = targetInfo?.targetName
    val replyNickName = targetInfo?.replyNickname
    val rootId = targetInfo?.rootId

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White)
    ) {
        CommonInputField(
            value = inputText,
            onValueChange = { inputText = it },
            focusRequester = requester,
            hint = if (isPost) stringResource(R.string.hint_post_comment) else stringResource(
                R.string.hint_reply_format,
                targetInfo.userNickname ?: ""
            ),
            onSendClick = {
                if (inputText.isEmpty()) {
                    // Only an exactly empty string is rejected here; text made of spaces still
                    // goes through.
                    ToastUtils.showToast(
                        context,
                        com.lc.lc_484.R.string.toast_comment_empty
                    )
                } else {
                    // parentId is the target's id only when the target already has a rootId, which
                    // means it is itself a reply. Replying to top-level comment A (empty rootId)
                    // sends parentId "" and rootId A. Replying to reply B under A sends parentId B
                    // and rootId A. A new post sends parentId "" and rootId null.
                    val finalReplyId = if (!rootId.isNullOrEmpty()) targetInfo?.id else ""
                    // targetType is the type argument as a string, and targetId is always the
                    // episode id, whether this is a post or a reply.
                    val requestBody = CommentParam(
                        targetType = type.toString(),
                        targetId = episodeId,
                        parentId = finalReplyId,
                        rootId = if (rootId.isNullOrEmpty()) targetInfo?.id else rootId,
                        content = inputText,
                        score = if (selectedRating != 0f) selectedRating else null
                    )
                    // Only a successful result does anything. On failure, the text and the overlay
                    // stay as they are, so the user can send again.
                    viewModel.postComment(requestBody) { success ->
                        if (success) {
                            ToastUtils.showToast(
                                context,
                                if (isPost) com.lc.lc_484.R.string.toast_post_success else com.lc.lc_484.R.string.toast_comment_success
                            )
                            // The text is cleared before the overlay closes, so the field is empty
                            // if this panel stays composed.
                            inputText = ""
                            // tryEmit does not suspend, so it can run inside this plain callback.
                            // Collectors of commentAddedFlow receive the episode id.
                            CommentEventBus.commentAddedFlow.tryEmit(episodeId)
                            // In CommentDialog this hides the keyboard and sets showBottomSheet to
                            // false. That removes the overlay and brings back the placeholder
                            // input.
                            onPosted()
                        }
                    }
                }
            },
        )
    }
}
