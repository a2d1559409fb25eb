/*
 * Renders the square feed tab: a top bar with a post button, above a pull-to-refresh, load-more
 * list of posts whose data comes from CommentViewModel.squareListInfo. SquareScreen collects that
 * list, calls onInit once when it first enters composition, and hands each item to PostItem.
 * PostItem draws one card: the author header with a follow pill, the text, thumbnails from a
 * comma-separated URL string, like and comment counts, and the inline replies. ReplyView builds
 * each reply as a single styled string. All navigation goes through localNavController, to the
 * post, comment detail and user info routes.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.localNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.CommentListInfo
import com.lc.lc_484.model.response.SquarePostListInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_17
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.black_4
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.ui.theme.red_E93A36
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.white_f5
import com.lc.lc_484.viewmodel.CommentViewModel
import com.lc.lc_484.viewmodel.TargetUserViewModel
import unnamed.DateTimeUtils

/**
 * Grey used only for the like and comment count labels in PostItem.
 */
private val SquareActionGray = Color(0xFF828282)

/**
 * Entry composable for the tab; the view model is resolved through Hilt unless a caller passes one
 * in.
 */
@Composable
fun SquareScreen(modifier: Modifier= Modifier, model: CommentViewModel = hiltViewModel()) {
    val controller = localNavController.current
    val state = model.squareListInfo.collectAsStateWithLifecycle()
    val squareListState = model.squareListInfo.collectAsStateWithLifecycle()
    // Keyed on Unit, so onInit runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.onInit()
    }


    // The top bar holds the title on the left and the red post pill on the right; the bottom bar
    // is left empty.
    AppScaffold(
        modifier = modifier,
        topBar = {
            Row (
                Modifier.fillMaxWidth()
                    .statusBarsPadding()
                    .padding(start = 16.dp, top = 9.dp, end = 16.dp)
                    .height(32.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    stringResource(R.string.square_title),
                    color = black_17,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    style = TextStyle(
                        lineHeight = 18.sp,
                        platformStyle = PlatformTextStyle(includeFontPadding = false)
                    )
                )
                // The click modifier comes before background and padding, so the whole padded pill
                // opens the SquarePost route.
                Row (Modifier.height(32.dp).onClickNoRipple {
                    controller.navigate(Screen.SquarePost.route)
                }.background(red_E93A36,RoundedCornerShape(16.dp))
                    .padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically){
                    Icon(painter = painterResource(R.drawable.ic_square_add),
                        stringResource(R.string.desc_add), modifier = Modifier.size(20.dp), tint = Color.Unspecified)
                    Text(stringResource(R.string.square_post),
                        color = white,fontSize = 16.sp,fontWeight = FontWeight.Bold,
                        style = TextStyle(
                            lineHeight = 16.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        ))

                }
            }
        },
        bottomBar = {},
    ) {
        val dataLoading = model.dataLoading
        val noMore = model.noMore
        // On refresh, noMore is reset to false before refreshSquareCb, so load-more can fire again
        // after the list has reached its end. Each item's comment callback receives the post id,
        // which is passed to CommentDetail.createRoute with 2 as its first argument.
        ZRefreshLoadMoreColumn(
            modifier = Modifier.fillMaxSize().padding(top = 12.dp),
            loading = dataLoading,
            noMore = noMore,
            list = state.value,
            onRefresh = {
                model.noMore.value=false
                model.refreshSquareCb()
            },
            onLoadMore = {
                model.loadMoreSquareCb()
            }
        ) { idx, item ->

            PostItem(
                item,model,
                function = {
                    controller.navigate(Screen.CommentDetail.createRoute(2,it))
                }
            )
        }

    }
}

/**
 * One feed card; targetUserModel is only used to send follow requests.
 */
@Composable
private fun PostItem(info: SquarePostListInfo,
                     model: CommentViewModel,
                     targetUserModel: TargetUserViewModel = hiltViewModel(),
                     function: (id:String) -> Unit) {

    val controller = localNavController.current
    // Null comments are treated as an empty list, so the reply box further down is skipped.
    val s = info.comments ?: emptyList()
    val userId = info.userId
    // The follow flag is local UI state keyed on userId. It starts false whenever the card enters
    // composition or its userId changes, and it is not read from the post data.
    val followed = remember(userId) { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxSize().onClickNoRipple {  }
        .roundedBackground().padding(16.dp))  {

        // Tapping the author header opens TargetUserInfo only when the post has a non-empty
        // userId; otherwise the tap does nothing.
        Row (Modifier.onClickNoRipple {
            if (!info.userId.isNullOrEmpty()){
                controller.navigate(Screen.TargetUserInfo.createRoute(info.userId))
            }
        }, verticalAlignment = Alignment.CenterVertically){
            val userInfo = info.userInfo
            val avatar = userInfo?.avatar ?: ""
            UserAvatar(avatarUrl = avatar, size = 40)
            Spacer(Modifier.width(8.dp))
            Column(Modifier.weight(1f)) {
                // Falls back to the square_unknown_user text when userInfo or its safeNickName is
                // null.
                val safeNickName = info.userInfo?.safeNickName
                    ?: stringResource(R.string.square_unknown_user)
                Text(
                    text = safeNickName,
                    fontSize = 13.sp,
                    color = black_3
                )

            }

            // The follow pill is hidden for posts without a user id, which also keeps postFollow
            // from getting an empty id.
            if (!userId.isNullOrEmpty()) {
                Row(
                    modifier = Modifier
                        .heightIn(min = 24.dp)
                        .wrapContentWidth()
                        .onClickNoRipple {
                            // Every tap sends postFollow and then flips the local flag, whatever
                            // the request returns. For example, two taps send two requests and
                            // bring the label back to "follow".
                            targetUserModel.postFollow(userId)
                            followed.value=!followed.value
                        }
                        .background(red_E93A36.copy(alpha = 0.16f), RoundedCornerShape(50))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // The plus icon appears only in the not-followed state, so the pill narrows
                    // once it reads "followed".
                    if (!followed.value) {
                        Icon(
                            painter = painterResource(R.drawable.ic_square_follow_plus),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.Unspecified,
                        )
                    }
                    Text(
                        text = stringResource(if (followed.value) R.string.followed else R.string.follow),
                        fontSize = 16.sp,
                        color = red_E93A36,
                        fontWeight = FontWeight.Medium,
                        softWrap = false,
                        maxLines = 1,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // Post text is cut to two lines with an ellipsis; null content shows as an empty line.
        Text(info.content ?: "",
            maxLines = 2, overflow = TextOverflow.Ellipsis,
            style = AppTypography.gray6TextStyle.copy(fontSize = 14.sp))

        val mediaUrls = info.mediaUrls ?: ""
        if (mediaUrls.isNotEmpty()) {
            // Split on commas with no trimming: "a.jpg,b.jpg" gives two thumbnails, and "a.jpg,
            // b.jpg" passes " b.jpg" with its leading space. A blank string never reaches this
            // split because of the check above.
            val mediaList = mediaUrls.split(",")

            Spacer(Modifier.height(12.dp))
            // The row is 96dp tall to match the square thumbnail size.
            LazyRow(modifier = Modifier.fillMaxWidth().height(96.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)){
                items(mediaList) { url ->
                    squarePostMediaItem(url)
                }
            }

        }
        Spacer(Modifier.height(16.dp))

        Row(modifier = Modifier.fillMaxWidth().height(20.dp), horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically) {
            // The creation time is shown as a relative label produced by DateTimeUtils.
            Text(DateTimeUtils.getRelativeTime(info.createTime),style = AppTypography.gray9TextStyle)

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A like tap sends info.id through !!, so this action requires the post to have an
                // id.
                Row (Modifier.onClickNoRipple {  model.userPostLikes(info.id!!)},
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ,verticalAlignment = Alignment.CenterVertically){
                    // The filled icon is shown only when liked is exactly true; null counts as not
                    // liked.
                    Icon(painter = painterResource(if (info.liked==true) R.drawable.ic_square_like_fill else R.drawable.ic_square_like),
                        stringResource(R.string.desc_like),
                        modifier = Modifier.size(width = 13.3.dp, height = 14.dp),
                        tint = Color.Unspecified)
                    Text(
                        text = info.likeCount.toString(),
                        fontWeight = FontWeight.Medium,
                        color = SquareActionGray,
                        fontSize = 14.sp,
                        style = TextStyle(
                            lineHeight = 14.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )

                }
                Spacer(Modifier.width(16.dp))
                Row (Modifier.onClickNoRipple{
                    // A null id is sent as an empty string to the callback, which SquareScreen
                    // turns into a comment detail route.
                    function.invoke(info.id ?: "")
                }, horizontalArrangement = Arrangement.spacedBy(4.dp),verticalAlignment = Alignment.CenterVertically){
                    Icon(painter = painterResource(R.drawable.ic_square_comment),
                        stringResource(R.string.action_reply),
                        modifier = Modifier.size(width = 15.1.dp, height = 14.dp),
                        tint = Color.Unspecified)
                    Text(
                        text = info.commentCount.toString(),
                        fontWeight = FontWeight.Medium,
                        color = SquareActionGray,
                        fontSize = 14.sp,
                        style = TextStyle(
                            lineHeight = 14.sp,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }

            }
        }
        Spacer(Modifier.height(12.dp))


        // The grey reply box is drawn only when comments are present, with one ReplyView per
        // comment in list order.
        if (s.isNotEmpty()) {

            Column (Modifier.fillMaxWidth().roundedBackground(white_f5).padding(6.dp))  {
                for (idx in s) {
                    ReplyView(idx)
                }
            }

        }

    }

}

/**
 * Renders one comment as a single 12sp text line made of differently coloured spans.
 */
@Composable
private fun ReplyView(info: CommentListInfo) {
    val replyNickname = info.replyNickname

    val content = info.content ?: ""
    Text(
        text = buildAnnotatedString {

            // Without a reply nickname the line reads "nickname：content". Otherwise the
            // author name, the square_reply text in red and the reply nickname are shown
            // before the content.
            if (replyNickname.isNullOrEmpty()) {
                withStyle(SpanStyle(color = gray_9)) {
                    append(info.userNickname+"：")
                }
            } else {
                withStyle(SpanStyle(color = gray_9)) { append("${info.userNickname}") }
                withStyle(SpanStyle(color = red_E93A36)) { append(stringResource(R.string.square_reply)) }


                withStyle(SpanStyle(color = gray_9)) {
                    append(replyNickname+"："  )
                }
            }
            // In both branches the content follows the name prefix in black_4, and null content
            // becomes an empty span.
            withStyle(SpanStyle(color = black_4)) { append(content) }
        },
        fontSize = 12.sp
    )
}

/**
 * 帖子媒体缩略图：96dp 方图。
 */
@Composable
private fun squarePostMediaItem(url: String) {
    // Each URL from the comma split is passed to NovelAsyncImage unchanged.
    NovelAsyncImage(
        imageUrl = url,
        modifier = Modifier.size(96.dp),
    )
}
