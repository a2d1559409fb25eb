/*
 * Shows a novel's author as a tappable row, with a small avatar followed by a single-line name,
 * and tapping it opens that author's user info screen. When novelInfo is null nothing is drawn.
 */
package com.lc.lc_484.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lc.lc_484.LocalNavController
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9

import timber.log.Timber

@Composable
fun AuthorInfoView(
    novelInfo: NovelInfo?,
    isDarkMode: Boolean = false,
    avatarSize: Int = 14,
    textSize: TextUnit = 11.sp,
    textColor: Color? = null,
) {
    val navController = LocalNavController.current
    // A null novelInfo renders nothing, because the run block below returns from the composable early.
    novelInfo?.let {
        // An explicit textColor is used if given; otherwise the color depends on isDarkMode,
        // gray_9 when dark and black_3 when light.
        val commonColor = textColor ?: if (isDarkMode) gray_9 else black_3
        val cover = it.safeAuthorAvatar
        val authorName = it.safeAuthorName
        val userId = it.safeAuthorId
        Row(
            modifier = with(ClickableModifiers) {
                Modifier.onClickNoRipple {
                    Timber.d("userId = $userId")
                    // An empty author id means there is no profile to open, so the tap is only
                    // logged.
                    if (userId.isNotEmpty()) {
                        navController.navigate(
                            Screen.TargetUserInfo.createRoute(userId)
                        )
                    }
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 头像
            UserAvatar(
                size = avatarSize,
                avatarUrl = cover,
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = authorName,
                color = commonColor,
                fontSize = textSize,
                lineHeight = textSize,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    } ?: run {
        return
    }
}
