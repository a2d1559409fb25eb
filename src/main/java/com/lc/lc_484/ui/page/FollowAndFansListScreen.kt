/*
 * Shows a two-tab screen listing the accounts a user follows and the user's fans, with follow and
 * unfollow buttons on each row. FollowAndFansListScreen collects user info and both lists from the
 * view models, requests both lists once on entry, and keeps the selected tab in local state.
 * ListItemView renders one list with pull-to-refresh and load-more, both routed to the view model
 * with the list's isFans flag. Tapping a button on a row that is already followed opens a
 * confirmation dialog before postFollow is called; tapping any other row calls postFollow straight
 * away.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.TargetUserInfo
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.UserHeaderSection
import com.lc.lc_484.ui.component.ZRefreshLoadMoreColumn
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.viewmodel.HomeViewModel
import com.lc.lc_484.viewmodel.TargetUserViewModel

/**
 * An empty userId is still passed to every list request, and it skips the target-user lookup, so
 * the title then falls back to the user info from HomeViewModel.
 */
@Composable
fun FollowAndFansListScreen(
    modifier: Modifier = Modifier,
    viewModel: TargetUserViewModel = hiltViewModel(),
    homeModel: HomeViewModel = hiltViewModel(),
    initialIndex: Int,
    userId: String = ""
) {
    val navController = LocalNavController.current
    // Tab labels are in index order: 0 is the follow tab and 1 is the fans tab, matching the
    // branches of the when block below.
    val list = listOf(
        stringResource(R.string.follow),
        stringResource(R.string.fans_count),
    )

    val userInfo by homeModel.userInfo.collectAsStateWithLifecycle()
    val targetUserInfo by viewModel.targetUserInfo.collectAsStateWithLifecycle()
    val followList by viewModel.followList.collectAsStateWithLifecycle()
    val fansList by viewModel.fansList.collectAsStateWithLifecycle()

    // remember reads initialIndex only on the first composition, so later changes to the argument
    // do not move the tab. Any value other than 0 or 1 shows the tab bar with no list under it,
    // because the when block has no else branch.
    var selectedIndex by remember { mutableIntStateOf(initialIndex) }

    // The target user's nickname takes priority, then the HomeViewModel user's nickname. If both
    // are null, the title becomes just "@".
    val userName = targetUserInfo?.safeNickName ?: userInfo?.safeNickName ?: ""

    // The Unit key makes these requests run once when the screen enters composition, not on
    // recomposition. A changed userId alone does not trigger them again.
    LaunchedEffect(Unit) {
        // The boolean matches the isFans flag used in ListItemView: false loads the follow list
        // and true loads the fans list, each with a page size of 20.
        viewModel.getFollowList(false, userId, pageSize = 20)
        viewModel.getFollowList(true, userId, pageSize = 20)
        if (userId.isNotEmpty()) {
            viewModel.getUserInfo(userId)
        }
    }

    AppScaffold(
        title = "@$userName",
        showBack = true,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 标签栏
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                list.forEachIndexed { index, item ->
                    Box(
                        modifier = with(ClickableModifiers) {
                            Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .onClickNoRipple {
                                    // Only the follow tab reloads its list on tap, and it uses the
                                    // view model's default page size rather than 20. The fans tab
                                    // just switches.
                                    if (index == 0) {
                                        viewModel.getFollowList(false, userId)
                                    }
                                    selectedIndex = index
                                }
                        },
                        contentAlignment = Alignment.Center
                    ) {
                        val textColor =
                            if (selectedIndex == index) black_3 else gray_9
                        val textWeight =
                            if (selectedIndex == index) FontWeight.W600 else FontWeight.W400
                        Text(
                            text = item, color = textColor, fontSize = 16.sp,
                            fontWeight = textWeight
                        )
                    }
                }
            }
            // 内容
            Spacer(Modifier.height(10.dp))
            // Each branch is a separate composition group, so switching tabs drops the other tab's
            // remembered dialog state in ListItemView.
            when (selectedIndex) {
                0 -> ListItemView(followList, false, viewModel, navController)
                1 -> ListItemView(fansList, true, viewModel, navController)
            }
        }
    }
}

/**
 * isFans picks which paging flags and callbacks of TargetUserViewModel drive this list, so a
 * single composable serves both tabs.
 */
@Composable
fun ListItemView(
    list: List<TargetUserInfo>,
    isFans: Boolean,
    viewModel: TargetUserViewModel,
    navController: NavHostController,
) {
    // The dialog flag and the pending row are remembered per list. Together they carry the row
    // that was tapped from the button callback to the dialog's confirm action.
    val dialogVisible = remember { mutableStateOf(false) }
    val selectedRemoveStudentData = remember { mutableStateOf<TargetUserInfo?>(null) }
    ZRefreshLoadMoreColumn(
        modifier = Modifier.fillMaxSize(),
        list = list,
        noMore = if (isFans) viewModel.fansNoMore else viewModel.followNoMore,
        loading = if (isFans) viewModel.fansDataLoading else viewModel.followDataLoading,
        onRefresh = { viewModel.refreshCb(isFans) },
        onLoadMore = { viewModel.loadMoreCb(isFans) }
    ) { _, item ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            UserHeaderSection(
                info = item,
                navController = navController,
                modifier = Modifier.weight(1f)
            )
            // The same postFollow call is used both to follow directly and, after confirmation,
            // for a row where isSafeFollow is true. Only the followed case asks the user first.
            FollowButton(
                userInfo = item,
                onItemClick = { targetItem ->
                    if (targetItem.isSafeFollow) {
                        selectedRemoveStudentData.value = targetItem
                        dialogVisible.value = true
                    } else {
                        viewModel.postFollow(targetItem.id!!)
                    }
                }
            )
        }
    }
    // The dialog sits outside ZRefreshLoadMoreColumn, so one instance serves every row, and
    // visibility comes only from dialogVisible.
    SimpleCenterDialog(
        visible = dialogVisible.value,
        onDismiss = { dialogVisible.value = false },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    stringResource(R.string.dialog_confirm_unfollow),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W600
                    )
                )
                Spacer(Modifier.height(36.dp))
                // Cancel clears the stored row, but a dismiss through onDismiss leaves it set.
                // Opening the dialog again always overwrites it first. Confirm hides the dialog
                // and then posts for whichever row was stored last.
                DialogButtonGroup(
                    onCancel = {
                        dialogVisible.value = false
                        selectedRemoveStudentData.value = null
                    },
                    onConfirm = {
                        dialogVisible.value = false
                        viewModel.postFollow(selectedRemoveStudentData.value!!.id!!)
                    },
                    cancelText = stringResource(R.string.action_cancel),
                    confirmText = stringResource(R.string.action_confirm)
                )
            }
        }
    )
}
