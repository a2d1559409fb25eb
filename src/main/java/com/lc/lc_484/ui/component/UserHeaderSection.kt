/*
 * Draws a user header with an avatar, a nickname or login prompt, an optional creator flag, a
 * phone number and up to three genre tags, and makes the whole block tappable. UserHeaderSection
 * reads its display fields from a nullable BaseUserInfo and picks a default avatar from
 * showFullScreen. It builds a remembered click handler that branches on the concrete info type to
 * open login, profile editing or a user detail route. GenresItemView draws one genre tag with an
 * icon laid over its padded left edge.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.BaseUserInfo
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Gray_6
import com.lc.lc_484.utils.ToastUtils

@Composable
fun UserHeaderSection(
    info: BaseUserInfo? = null,
    showFullScreen: Boolean = false,
    navController: NavHostController,
    modifier: Modifier = Modifier,
    isNeedRing: Boolean = true,
    defaultPainter: Painter? = null,
) {
    // showFullScreen chooses between the two default avatar resources, but a non-null
    // defaultPainter overrides both, so the resource is only loaded when no painter is passed.
    val defaultAvatarRes = if (showFullScreen) {
        getDefaultAvatarMineRes()
    } else {
        getDefaultAvatarSquareRes()
    }
    val defaultAvatarPainter = defaultPainter ?: painterResource(defaultAvatarRes)
    val isSafeCreator = info?.isSafeCreator ?: false
    val fullScreenGenreList = info?.safeGenreList ?: emptyList()
    val context = LocalContext.current
    // Both strings are resolved here because stringResource is composable and cannot be called
    // inside the click lambda below.
    val toastUserInfoFailed = stringResource(R.string.toast_user_info_failed)
    val statusPleaseLogin = stringResource(R.string.status_please_login)
    
    // Keyed on every value the lambda reads, so a new info, mode, controller or toast text
    // rebuilds it instead of keeping a stale capture.
    val onUserCLick = remember(info, showFullScreen, navController, toastUserInfoFailed) {
        {
            // A null info means nobody is signed in, so a tap leads to the login screen.
            if (info != null) {
                // Only UserInfo and TargetUserInfo are handled, and any other BaseUserInfo subtype
                // does nothing on tap.
                when (info) {
                    is UserInfo -> {
                        // In full-screen mode a UserInfo tap opens profile editing, and otherwise
                        // it opens that user's detail route by id.
                        if (showFullScreen) {
                            navController.navigate(Screen.ModifyUserInfo.route)
                        } else {
                            // takeIf turns an empty id into null, so both a null id and "" show
                            // the failure toast instead of building a route.
                            info.id?.takeIf { it.isNotEmpty() }?.let { userId ->
                                navController.navigate(Screen.TargetUserInfo.createRoute(userId))
                            } ?: run {
                                ToastUtils.showToast(toastUserInfoFailed)
                            }
                        }
                    }
                    is TargetUserInfo -> {
                        info.id?.takeIf { it.isNotEmpty() }?.let { userId ->
                            navController.navigate(Screen.TargetUserInfo.createRoute(userId))
                        } ?: run {
                            ToastUtils.showToast(toastUserInfoFailed)
                        }
                    }
                }
            } else {
                navController.navigate(Screen.Login.route)
            }
        }
    }
    // isNeedRing is passed as the enabled flag, so when it is false the whole header ignores taps.
    val onUserCLickModifier = with(ClickableModifiers) {
        modifier.onClickNoRipple(
            enabled = isNeedRing,
            onClick = onUserCLick,
        )
    }

    Column(
        modifier = onUserCLickModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            UserAvatar(
                avatarUrl = info?.safeAvatar,
                size = 52,
                defaultPainter = defaultAvatarPainter,
            )
            // weight(1f) gives the text column all the row width left after the 52 avatar and the
            // 16dp gap.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The login prompt shows when info is null or when its safeNickName is null.
                    Text(
                        modifier = Modifier.padding(bottom = 4.dp),
                        text = info?.safeNickName ?: statusPleaseLogin,
                        color = Black_3,
                        fontSize = 18.sp
                    )
                    if (isSafeCreator) {
                        Spacer(modifier = Modifier.width(4.dp))
                        // The 32dp flag is shifted up 4dp so it sits level with the 18sp nickname
                        // beside it.
                        Image(
                            painter = painterResource(R.mipmap.ic_creator_flag),
                            contentDescription = "",
                            modifier = Modifier
                                .height(32.dp)
                                .offset(y = (-4).dp)
                        )
                    }
                }
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val phoneNum = info?.safePhoneNum
                    // The phone text is drawn only for a non-null, non-empty value, and the !!
                    // below depends on this check.
                    if (phoneNum.isNullOrEmpty().not()) {
                        Text(
                            text = phoneNum!!,
                            color = Gray_6,
                            fontSize = 11.sp
                        )
                    }
                    if (isSafeCreator) {
                        Spacer(modifier = Modifier.width(4.dp))
                        FlowRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            // The first three entries are taken before blanks are dropped, so
                            // ["a", " ", "b", "c"] shows only a and b.
                            fullScreenGenreList.take(3).forEach { genre ->
                                if (genre.trim().isNotEmpty()) {
                                    GenresItemView(genre)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Box draws its children in order, so the 22dp icon is painted over the gradient pill. The pill's
 * 20dp start padding leaves room for the icon, which is nudged 4dp left so it overhangs the pill's
 * edge.
 */
@Composable
private fun GenresItemView(genre: String) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Text(
            modifier = Modifier
                .roundedBackground(
                    colors = listOf(
                        Color(0xFFFF566A), Color(0xFFFF8088)
                    )
                )
                .align(Alignment.Center)
                .padding(start = 20.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
            text = genre,
            style = AppTypography.whiteTextStyle.copy(fontSize = 10.sp),
        )
        Image(
            modifier = Modifier
                .size(22.dp)
                .offset(x = (-4).dp, y = 0.dp),
            painter = painterResource(R.mipmap.ic_creator_novel_tag),
            contentDescription = "",
            alignment = Alignment.CenterStart,
        )
    }
}
