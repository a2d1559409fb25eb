/*
 * Shows another user's profile: a header, their description, follow and fans counts that open a
 * list screen, a follow button and, when collectShouldShowNovel() is true, a tabbed grid of that
 * user's works or bookshelf. TargetUserInfoScreen reads targetUserInfo from TargetUserViewModel
 * and starts loading through onInit; nothing inside the scaffold is drawn until that state is
 * non-null. ListItem uses one Boolean to choose between the creator and bookshelf lists, their
 * loading and no-more flags, and their refresh and load-more calls on the same view model, so both
 * tabs share one grid layout. Follow clicks go back to the model through postFollow.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.model.response.NovelInfo
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.HorizontalTabBar
import com.lc.lc_484.ui.component.NovelAsyncImage
import com.lc.lc_484.ui.component.UserHeaderSection
import com.lc.lc_484.ui.component.ZRefreshLoadMoreGrid
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.Black_3
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.viewmodel.TargetUserViewModel

@Composable
fun TargetUserInfoScreen(
    modifier: Modifier = Modifier,
    targetUserId: String,
    model: TargetUserViewModel = hiltViewModel()
) {
    // Taken from the composition local and shared by the follow, fans and novel-detail navigation
    // below.
    val navController = localNavController.current
    // The value stays null until the model publishes user info, and it is only collected while the
    // lifecycle is at least STARTED.
    val targetUserInfo by model.targetUserInfo.collectAsStateWithLifecycle()
    // Index 0 is the works tab and 1 is the bookshelf tab, matching the order of tabList; remember
    // keeps the choice across recompositions.
    val selectedIndex = remember { mutableIntStateOf(0) }
    val tabList = listOf(
        stringResource(R.string.ta_works),
        stringResource(R.string.ta_bookshelf)
    )
    val shouldShowNovel = collectShouldShowNovel()

    // Keyed on Unit, so onInit runs once when this screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        model.onInit(targetUserId)
    }

    AppScaffold(showBack = true) {

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header, counts, button and tabs all wait for the user info, so the page stays
            // empty while it is null.
            targetUserInfo?.let { targetUserInfo ->

                UserHeaderSection(
                    info = targetUserInfo,
                    showFullScreen = false,
                    navController = navController,
                    modifier = Modifier.fillMaxWidth(),
                    isNeedRing = false
                )

                Spacer(Modifier.height(20.dp))

                // 用户简介
                Text(
                    text = targetUserInfo.safeUserDesc,
                    style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
                )

                Spacer(Modifier.height(12.dp))

                // 中间区域：左侧为关注数和粉丝数，右侧为关注按钮
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // createRoute receives 0 for the follow list and 1 for the fans list, plus
                        // the user's id; !! throws if id is null at click time.
                        StatisticsItem(
                            count = targetUserInfo.safeFollowCount,
                            label = stringResource(R.string.follow_count),
                            onClick = {
                                navController.navigate(
                                    Screen.FollowAndFansList.createRoute(
                                        0,
                                        targetUserInfo.id!!
                                    )
                                )
                            }
                        )
                        Spacer(Modifier.width(50.dp))
                        StatisticsItem(
                            count = targetUserInfo.safeFansCount,
                            label = stringResource(R.string.fans_count),
                            onClick = {
                                navController.navigate(
                                    Screen.FollowAndFansList.createRoute(
                                        1,
                                        targetUserInfo.id!!
                                    )
                                )
                            }
                        )
                    }

                    // The button returns the same targetUserInfo it was given, and postFollow
                    // receives its id.
                    FollowButton(userInfo = targetUserInfo) {
                        model.postFollow(it.id!!)
                    }
                }

                Spacer(Modifier.height(18.dp))

                // weight(1f) gives this panel the height left over in the outer Column, so the
                // grid scrolls inside it and not the whole page.
                if (shouldShowNovel) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .roundedBackground()
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        HorizontalTabBar(
                            tabs = tabList,
                            selectedIndex = selectedIndex.intValue
                        ) {
                            selectedIndex.intValue = it
                        }
                        // Both branches call the same composable and differ only by isCreatorTab,
                        // so changing tabs swaps which flow, flags and paging calls the grid uses.
                        if (selectedIndex.intValue == 0) {
                            ListItem(model, true, navController)
                        } else {
                            ListItem(model, false, navController)
                        }
                    }
                }
            }
        }
    }

}

/**
 * 作品或书架的网格列表
 */
@Composable
private fun ListItem(
    model: TargetUserViewModel,
    isCreatorTab: Boolean,
    controller: NavHostController
) {
    // Whichever list is not on screen is not collected here, because only the selected flow is
    // read.
    val novelListState = if (isCreatorTab) {
        model.creatorNovelList.collectAsStateWithLifecycle()
    } else {
        model.bookshelfNovelList.collectAsStateWithLifecycle()
    }

    // Three fixed columns with 12dp gaps: on a 300dp wide grid, each cell is (300 - 2 × 12) / 3 =
    // 92dp wide.
    ZRefreshLoadMoreGrid(
        modifier = Modifier.fillMaxSize(),
        dataLoading = if (isCreatorTab) model.creatorDataLoading else model.bookshelfDataLoading,
        noMore = if (isCreatorTab) model.creatorNoMore else model.bookshelfNoMore,
        list = novelListState.value,
        columns = GridCells.Fixed(3),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = PaddingValues(vertical = 8.dp),
        onRefresh = {
            if (isCreatorTab) {
                // Pull-to-refresh and load-more are sent to the list that belongs to the current
                // tab.
                model.refreshCreatorNovelList()
            } else {
                model.refreshBookshelfList()
            }
        },
        onLoadMore = {
            if (isCreatorTab) {
                model.loadMoreCreatorNovelList()
            } else {
                model.loadMoreBookshelfList()
            }
        },
        spacerHeight = 40.dp
    ) { index, item ->
        NovelItem(info = item) {
            // The tapped novel's id is put into the detail route; !! throws if that id is null.
            controller.navigate(Screen.NovelDetail.createRoute(item.id!!))
        }
    }
}

@Composable
private fun StatisticsItem(
    count: Int,
    label: String,
    onClick: () -> Unit
) {
    // The click modifier is on the whole Column, so tapping either the number or the label fires
    // onClick.
    Column(
        modifier = Modifier.onClickNoRipple {
            onClick()
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Shows the raw count with no grouping or abbreviation, so 12000 is drawn as "12000".
        Text(
            text = count.toString(),
            modifier = Modifier.padding(bottom = 4.dp),
            color = Black_3,
            fontSize = 20.sp,
            fontWeight = FontWeight.W700
        )

        Text(
            text = label,
            style = AppTypography.gray9TextStyle.copy(fontSize = 12.sp)
        )
    }
}

@Composable
private fun NovelItem(
    info: NovelInfo,
    onItemClick: (NovelInfo) -> Unit
) {
    // Makes the whole cell, both the cover and the title, a single tap target.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .onClickNoRipple {
                onItemClick(info)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth followed by aspectRatio(3f / 4f) sets the height from the width: a 92dp
        // wide cell gets a cover about 122.7dp tall.
        NovelAsyncImage(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(3f / 4f),
            imageUrl = info.coverUrl
        )
        Spacer(Modifier.height(8.dp))
        // Titles longer than two lines end with an ellipsis, so cells in a row stay close in
        // height.
        Text(
            text = info.safeTitle,
            style = AppTypography.black3TextStyle.copy(fontSize = 13.sp),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun FollowButton(
    userInfo: TargetUserInfo,
    onItemClick: (TargetUserInfo) -> Unit
) {
    // roundedBackground and the click modifier come before padding, so the background and the tap
    // area both include the 10dp × 4dp inner padding.
    Row(
        modifier = Modifier
            .roundedBackground()
            .onClickNoRipple {
                onItemClick(userInfo)
            }
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // isSafeFollow picks what is drawn: gray "followed" text when true, or a red plus icon
        // with red "follow" text when false. The click callback fires in both states.
        if (userInfo.isSafeFollow) {
            Text(
                text = stringResource(R.string.followed),
                style = AppTypography.gray9TextStyle.copy(fontSize = 14.sp)
            )
        } else {
            Icon(
                painter = painterResource(R.mipmap.ic_add_white),
                contentDescription = "",
                modifier = Modifier.size(14.dp),
                tint = Red_E93A36
            )
            Text(
                text = stringResource(R.string.follow),
                style = AppTypography.redTextStyle.copy(fontSize = 14.sp)
            )
        }
    }
}
