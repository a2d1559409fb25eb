/*
 * Shows the full comment list for one target, given by type and id, and lets the user like
 * comments, post a new top-level comment, or reply to an existing one. CommentDetailScreen loads
 * and pages the list through CommentViewModel and switches between a bottom entry bar and an input
 * panel with two pieces of state: showBottomSheet and bottomSheetComment. Tapping the entry bar or
 * a comment's reply action sets these. A keyed effect then focuses the shared FocusRequester and
 * opens the keyboard. BottomInputComponent checks the input, builds a CommentParam and posts it;
 * on success it calls back to hide the keyboard and close the panel.
 */
package com.lc.lc_484.ui.page

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.request.CommentParam
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.CommentItemView
import com.lc.lc_484.ui.component.CommonInputField
import com.lc.lc_484.ui.component.CustomRatingBar
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.CommentViewModel
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * 全部评价
 */
@Composable
fun CommentDetailScreen(
    type: Int,
    id: String,
    modifier: Modifier = Modifier,
    commentViewModel: CommentViewModel = hiltViewModel()
) {
    // Collected with the lifecycle, so updates stop while the screen is not at least started; star
    // ratings show on items only when type is 1.
    val commentList by commentViewModel.commentListInfo.collectAsStateWithLifecycle()
    val isNeedRating = type == 1

    // When true, the dimmed scrim and input panel replace the entry bar.
    var showBottomSheet by remember { mutableStateOf(false) }
    // Null means the panel posts a top-level comment; otherwise it holds the comment being replied
    // to, which BottomInputComponent uses to pick parent and root ids.
    var bottomSheetComment: CommentListInfo? by remember {
        mutableStateOf(null)
    }

    // Passed into the input field so the effect below can move focus to it once the panel opens.
    val focusRequester = remember {
        FocusRequester()
    }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Type 3 gets a fixed message-board title; every other type uses the all-comments string
    // resource.
    val title = when (type) {
        3 -> "全部留言"
        else -> stringResource(R.string.title_all_comments)
    }

    // Keyed on Unit, so the list is fetched once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // 刷新评论数据
        commentViewModel.getCommentList(id)
    }

    // Reruns on every change of showBottomSheet but only acts when the panel opens; closing is
    // handled by onDismiss and the scrim.
    LaunchedEffect(showBottomSheet) {
        // 打开评论输入框后，弹起键盘
        if (showBottomSheet) {
            // The input panel is composed by the same state change, so the short pause lets it
            // attach focusRequester before focus is requested.
            delay(50)
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // Later children draw above earlier ones, so the scrim and input panel sit on top of the
    // scaffold's list.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        AppScaffold(
            title = title,
            showBack = true
        ) {
            // On pull-to-refresh, noMore is cleared before refreshCb so paging works again after
            // the end was reached; a reply tap stores the comment passed to the callback and opens
            // the panel.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 评论
                ZRefreshLoadMoreColumn(
                    modifier = Modifier.fillMaxSize(),
                    loading = commentViewModel.dataLoading,
                    noMore = commentViewModel.noMore,
                    list = commentList,
                    onRefresh = {
                        commentViewModel.noMore.value = false
                        commentViewModel.refreshCb()
                    },
                    onLoadMore = {
                        commentViewModel.loadMoreCb()
                    }
                ) { index, item ->
                    CommentItemView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .roundedBackground()
                            .padding(16.dp),
                        info = item,
                        showActions = true,
                        showReplies = true,
                        showReplyAction = true,
                        showRating = isNeedRating,
                        onReplyClick = {
                            Timber.d("onReplyClick it = $it")
                            bottomSheetComment = it
                            showBottomSheet = true
                        },
                        onLikeClick = {
                            commentViewModel.postCommentLike(item.id!!)
                        }
                    )
                }
            }
        }


        // With the panel closed, a tap on the entry bar opens it in top-level mode.
        if (!showBottomSheet) {
            // 输入区组件（未点击）
            CommentEntryBar(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(Color.White)
                    .navigationBarsPadding()) {
                // Cleared first so a reply target left from an earlier reply tap is not reused for
                // a new top-level comment.
                bottomSheetComment = null
                showBottomSheet = true
            }
        } else {
            // 轻遮罩
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .clickable { showBottomSheet = false }
            )

            // 输入区组件（点击）
            BottomInputComponent(
                modifier = with(ClickableModifiers) {
                    // The empty no-ripple click consumes taps on the panel itself, so they do not
                    // reach the scrim behind it, whose click would close the panel.
                    Modifier
                        .align(Alignment.BottomCenter)
                        .imePadding()
                        .navigationBarsPadding()
                        .onClickNoRipple {  }
                },
                commentViewModel, focusRequester, id,
                info = bottomSheetComment, type = type
            ) {
                // Runs after a successful post: hides the keyboard, then removes the panel.
                keyboardController?.hide()
                showBottomSheet = false
            }
        }
    }
}

/**
 * A 40dp pill-shaped placeholder that only opens the real input; it never takes text itself.
 */
@Composable
private fun CommentEntryBar(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Box(
            modifier = with(ClickableModifiers) {
                // Clip comes before background so the grey fill is rounded, and the click comes
                // before the inner padding so the whole pill is tappable.
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(Color(0xFFF5F5F5))
                    .onClickNoRipple(onClick = onClick)
                    .padding(horizontal = 16.dp)
            },
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource(R.string.hint_comment_input),
                color = Color.Gray,
                fontSize = 14.sp
            )
        }
    }
}

/**
 *  @param info 不为null表示是二级评论
 */
@Composable
private fun BottomInputComponent(
    modifier: Modifier = Modifier,
    commentViewModel: CommentViewModel,
    focusRequester: FocusRequester,
    parentId: String,
    info: CommentListInfo? = null,
    type: Int,
    onDismiss: () -> Unit
) {
    // text and score live only as long as the panel is composed, so each opening starts empty with
    // no stars.
    val context = LocalContext.current
    var text by remember { mutableStateOf("") }
    var score: Float by remember {
        mutableFloatStateOf(0f)
    }

    // A null info means a top-level post; the success toast and input hint depend on this.
    val isRootComment = info == null
    val targetName = info?.targetName
    val replyNickname = info?.replyNickname
    val rootId = info?.rootId
    // A star score is requested and required only for top-level comments on type 1 targets, never
    // for replies.
    val isNeedRating = type == 1 && info == null

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isNeedRating && info == null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = stringResource(R.string.hint_rate_star))
                Spacer(modifier = Modifier.height(4.dp))
                // The selected star value is written back into score; 0 means nothing chosen.
                CustomRatingBar(rating = score, starSize = 24.dp, enabled = true) {
                    score = it
                }
            }
        }

        // For replies, the hint names the replied-to user, falling back to an empty name.
        val hint = if (isRootComment) {
            stringResource(R.string.hint_post_comment)
        } else {
            stringResource(R.string.hint_reply_format, info?.userNickname ?: "")
        }
        // Sending rejects empty text, and rejects a score of 0 when rating is required; a 0 score
        // is sent as null. For the ids: replying to top-level comment A (no rootId) sends parentId
        // "" and rootId A. Replying to reply B under root R sends parentId B and rootId R. A
        // top-level post sends parentId "" and a null rootId.
        CommonInputField(
            value = text,
            onValueChange = { text = it },
            hint = hint,
            focusRequester = focusRequester,
            onSendClick = {
                if (text.isEmpty()) {
                    // Returning from the lambda leaves the panel open so the user can keep typing.
                    ToastUtils.showToast(context, R.string.toast_comment_empty)
                    return@CommonInputField
                }
                if (isNeedRating && score == 0f) {
                    ToastUtils.showToast(context, R.string.toast_score_required)
                    return@CommonInputField
                }
                val postScore = if (score == 0f) null else score
                val postCommentId =
                    if (rootId.isNullOrEmpty()) "" else info?.id
                val postRootId = if (rootId.isNullOrEmpty()) info?.id else rootId

                commentViewModel.postComment(
                    CommentParam(
                        targetType = type.toString(),
                        targetId = parentId,
                        parentId = postCommentId,
                        rootId = postRootId,
                        content = text,
                        score = postScore
                    )
                ) { isSuccess ->
                    if (isSuccess) {
                        // Only a successful post gives feedback; on failure the text and panel
                        // stay as they were.
                        ToastUtils.showToast(
                            context,
                            if (isRootComment) R.string.toast_post_success else R.string.toast_comment_success
                        )
                        // Clearing first matters only if the panel stays composed; onDismiss then
                        // closes it.
                        text = ""
                        onDismiss()
                    }
                }
            }
        )
    }
}
