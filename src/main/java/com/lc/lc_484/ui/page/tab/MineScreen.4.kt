package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.AppTypography

@Composable
fun AstrolabeSection(
    modifier: Modifier = Modifier,
    navController: NavHostController,
) {
    Row(
        modifier =
            with(ClickableModifiers) {
                // Click and background are applied before the horizontal padding, so the whole
                // 80dp-high, full-width row reacts to taps and is drawn rounded, while the padding
                // only insets the content.
                Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .roundedBackground()
                    .onClickNoRipple {
                        navController.navigate(Screen.AstrolabeScreen.route)
                    }.padding(horizontal = 16.dp)
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.mine_astrolabe_title),
                style =
                    AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W500,
                    ),
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.mine_astrolabe_subtitle),
                style = AppTypography.gray9TextStyle,
            )
        }
        Image(
            painter = painterResource(R.mipmap.ic_astrolabe),
            contentDescription = "",
            modifier = Modifier.size(48.dp),
        )
    }
}

@Composable
private fun StatisticsSection(
    info: UserInfo?,
    showCollection: Boolean,
    onClick: (String) -> Unit,
) {
    // With a null info the section draws nothing at all, not even an empty row, so the surrounding
    // layout has no gap to account for.
    info ?: return
    val browseHistoryCount = info.safeHistoryCount
    val likesCount = info.safeLikeCount
    val favoritesCount = info.safeCollectCount
    val myFollowCount = info.safeFollowCount

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // Each item reports only a fixed key string, so these keys are what onClick must match on;
        // renaming one changes what the caller receives.
        StatisticsItem(
            count = browseHistoryCount,
            title = stringResource(R.string.mine_browse_history),
            onClick = {
                onClick("readHistory")
            },
        )

        StatisticsItem(
            count = likesCount,
            title = stringResource(R.string.mine_my_likes),
            onClick = {
                onClick("likes")
            },
        )
        StatisticsItem(
            count = myFollowCount,
            title = stringResource(R.string.mine_my_follow),
            onClick = {
                onClick("follow")
            },
        )
        // With SpaceEvenly the row splits its free width among whichever items are present, so
        // hiding the collection item respaces the other three rather than leaving a hole.
        if (showCollection) {
            StatisticsItem(
                count = favoritesCount,
                title = stringResource(R.string.mine_my_collection),
                onClick = {
                    onClick("collection")
                },
            )
        }
    }
}
