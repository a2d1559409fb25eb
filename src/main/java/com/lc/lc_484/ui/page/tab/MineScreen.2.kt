package com.lc.lc_484.ui.page.tab

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.UserHeaderSection
import com.lc.lc_484.ui.component.dialog.DialogConfig
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * 等级配置数据类
 *
 */
data class LvConfig(
    val activeIcon: String,
    val limit: Int,
)

/**
 *创作者成长 收入 契约 审核相关的接口字段
 */
data class MineData(
    val growthIconUrl: String,          // 成长图标
    val totalIncome: String,            // 总收入
    val todayIncome: String,            // 今日收入
    val auditStatus: String?,           // 审核状态
    val contractStatus: Boolean,        // 契约状态
    val levelCurrId: String?,           // 当前等级 ID
    val lvConfig: List<LvConfig>?       // 等级配置集合
)

@Composable
private fun MineScreenContent(
    modifier: Modifier,
    scrollState: ScrollState,
    controller: NavHostController,
    isLogin: Boolean,
    isOwnUserInfo: Boolean,
    hasUnLoginOrNotAuthor: Boolean,
    viewModel: MineViewModel,
    userState: State<UserInfo?>,
    showMineDialog: MutableState<Boolean>,
    context: Context,
    mineDataState: State<MineData?>,
    innerPadding: PaddingValues
) {
    /**
     * The 4dp top padding comes after verticalScroll, so it scrolls away with the content.
     */
    Column(
        modifier = modifier
            .verticalScroll(scrollState)
            .fillMaxSize()
            .padding(top = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        UserHeaderSection(
            userInfo = userState.value,
            isCharge = true,
            controller = controller,
            modifier = Modifier.fillMaxWidth(),
        )
        // The number passed to createRoute picks the starting tab: collection opens tab 2 and
        // readHistory opens tab 1 of the same page. Any other type string matches no branch and
        // does nothing.
        StatisticsSection(
            userInfo = userState.value,
            isLogin = isLogin,
            onStatisticsClick = { type ->
                when (type) {
                    "follow" -> controller.navigate(Screen.FollowAndFansList.createRoute(0))
                    "likes" -> controller.navigate(Screen.MyLikes.route)
                    "collection" -> controller.navigate(Screen.BookshelfAndHistory.createRoute(2))
                    "readHistory" -> controller.navigate(Screen.BookshelfAndHistory.createRoute(1))
                }
            })
        Spacer(Modifier.height(8.dp))

        // The publish entry needs both a login and the user's own profile.
        if (isLogin && isOwnUserInfo) {
            CreatorPublishItem(controller)
            Spacer(Modifier.height(8.dp))
        }
        // The asset card is skipped for guests and non-authors. With the card shown, its spacer
        // plus the one below give a 16dp gap; without it, the gap is 8dp.
        if (!hasUnLoginOrNotAuthor) {
            MineAssetCard(
            )
            Spacer(Modifier.height(8.dp))
        }
        Spacer(Modifier.height(8.dp))
        CommonFunctionsSection(
            controller = controller,
            isOwnUserInfo = isOwnUserInfo,
            viewModel = viewModel,
            userInfo = userState.value,
            onClickDialog = {
                showMineDialog.value = true
            },
        )
        Spacer(Modifier.height(12.dp))
    }
    /**
     * The dialog sits outside the Column, so it is not moved by the scroll. Its visibility follows
     * showMineDialog alone: the function entry sets it to true, and dismissing sets it back to
     * false.
     */
    SimpleCenterDialog(
        visible = showMineDialog.value,
        onDismiss = { showMineDialog.value = false },
        config = DialogConfig(
            cornerRadius = 32.dp,
        ),
        content = {
            MineDialogContent(
                context,
                mineDataState,
                showMineDialog
            )
        },
    )
}
