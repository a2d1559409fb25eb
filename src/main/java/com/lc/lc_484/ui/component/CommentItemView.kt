/*
 * Renders one comment card: an author header with avatar, name and optional star rating, the
 * comment text, an optional action row with time, reply link and like toggle, and optionally the
 * nested replies under it. Tapping the header opens that author's profile through the navigation
 * controller. Each reply is drawn by ReplyView and forwards taps to the same onReplyClick
 * callback, so the caller gets the reply's own record rather than the parent's. The composable
 * holds no state, so the like icon and count change only when the caller passes an updated info.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_4
import com.lc.lc_484.ui.theme.Gray_9
import com.lc.lc_484.ui.theme.Red_E93A36

/**
 * 说明：评论列表item（含回复列表）
 */
@Composable
fun CommentItemView(
    modifier: Modifier = Modifier,
    info: CommentListInfo,
    showActions: Boolean = false,
    showReplies: Boolean = false,
    showReplyAction: Boolean = false,
    showRating: Boolean = false,
    onReplyClick: (CommentListInfo) -> Unit = {},
    onLikeClick: (CommentListInfo) -> Unit = {}
) {
    // Read from a composition local, so this view must be composed under a provider of
    // LocalNavController.
    val controller = LocalNavController.current
    // A null children list becomes empty, which keeps the reply section below hidden instead of
    // failing.
    val replies = info.children.orEmpty()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.onClickNoRipple {
                // A null or empty userId makes the header tap do nothing, so no profile route is
                // built without an id.
                if (!info.userId.isNullOrEmpty()) {
                    controller.navigate(Screen.TargetUserInfo.createRoute(info.userId))
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            UserAvatar(avatarUrl = info.safeUserAvatar, size = 36)
            Spacer(modifier = Modifier.width(8.dp))
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = info.safeAuthorName,
                    style = AppTypography.black3TextStyle.copy(fontSize = 14.sp)
                )
                // The rating row is drawn only when the caller asks for it, and it takes its value
                // from safeScore.
                if (showRating) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CustomRatingBar(rating = info.safeScore)
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // A null content shows as an empty line, and longer text is cut to three lines with an
        // ellipsis and cannot be expanded here.
        Text(
            text = info.content.orEmpty(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp)
        )
        // The reply link is nested inside this block, so it needs both flags: showActions false
        // with showReplyAction true still shows no reply link.
        if (showActions) {
            Spacer(modifier = Modifier.height(8.dp))
            // SpaceBetween keeps the time and reply group at the left edge and the like group at
            // the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = info.safeTime,
                        style = AppTypography.gray9TextStyle
                    )
                    if (showReplyAction) {
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = stringResource(id = R.string.action_reply),
                            modifier = Modifier.onClickNoRipple {
                                onReplyClick(info)
                            },
                            style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                        )
                    }
                }
                // The whole icon-plus-count row is the tap target, and it hands back this
                // comment's info so the caller can toggle the like and recompose.
                Row(
                    modifier = Modifier.onClickNoRipple {
                        onLikeClick(info)
                    },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon is chosen from isSafeLiked on each composition, so it follows
                    // whatever info the caller passes in.
                    Image(
                        painter = painterResource(id = if (info.isSafeLiked) R.mipmap.ic_like_focus else R.mipmap.ic_like_normal),
                        contentDescription = stringResource(id = R.string.desc_like),
                        modifier = Modifier.size(16.dp)
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = info.safeLikeCount,
                        style = AppTypography.gray6TextStyle.copy(fontSize = 12.sp)
                    )
                }
            }
        }
        // Both conditions must hold: with showReplies true but children null or empty, nothing is
        // drawn below the action row.
        if (showReplies && replies.isNotEmpty()){
            Spacer(modifier = Modifier.height(8.dp))
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 0.1.dp,
                color = Gray_9
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // A second, 1dp light divider sits directly under the thin gray one and separates
                // the header area from the reply list.
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = Color(0xFFF9F9F9)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Replies are drawn in list order, and each tap passes that child, not the parent
                // comment, to onReplyClick.
                replies.forEach { childInfo ->
                    ReplyView(childInfo){
                        onReplyClick(childInfo)
                    }
                }
            }
        }
    }
}
/**
 * Draws one reply row with a 24dp avatar, the nickname and time on a single line, and a styled
 * text line that adds a reply prefix when the reply targets someone. Only taps on the text line
 * call back to the parent, which receives this reply's info.
 */
@Composable
private fun ReplyView(
    info: CommentListInfo,
    function: (CommentListInfo) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable {
            }
            .roundedBackground()
            .padding(0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null avatar URL or nickname becomes an empty string here, instead of going through
            // the safe accessors that the parent card uses.
            UserAvatar(avatarUrl = info.userAvatar ?: "", size = 24)
            Spacer(modifier = Modifier.width(8.dp))
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = info.userNickname ?: "",
                        style = AppTypography.gray9TextStyle
                    )
                    Text(
                        text = info.safeTime,
                        style = AppTypography.gray9TextStyle
                    )
                }
                // Copying the property into a local val lets the null check below smart-cast it
                // for the append call.
                val replyNickname = info.replyNickname
                // With replyNickname "A" and content "hi", this builds the reply label in gray,
                // then "A：" in red, then "hi" in black; with no replyNickname, only "hi" appears
                // in black.
                val annotated = buildAnnotatedString {
                    if (!replyNickname.isNullOrEmpty()) {
                        withStyle(SpanStyle(color = Gray_9)) {
                            // This reuses the same string resource as the reply action link on the
                            // parent card.
                            append(stringResource(id = R.string.action_reply))
                        }
                        withStyle(SpanStyle(color = Red_E93A36)) {
                            append(replyNickname + "：")
                        }
                    }
                    withStyle(SpanStyle(color = Black_4)) {
                        append(info.content.orEmpty())
                    }
                }
                // The tap target is the text line only, and function(info) goes back to the
                // parent, which calls onReplyClick with this child.
                Text(
                    text = annotated,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 4.dp)
                        .onClickNoRipple { function(info) },
                    fontSize = 12.sp
                )
            }
        }
    }
}
