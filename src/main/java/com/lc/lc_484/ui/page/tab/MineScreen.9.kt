/*
 * Builds the "mine" tab as a Compose screen that reads two flows from MineViewModel: one for login
 * state and one for user statistics. A local userInfo value starts from the statistics and is
 * replaced by profile data whenever the login state carries some. Every state shows a user card,
 * the VIP banner and the common-functions card, and the signed-in state also shows achievements. A
 * subscribe bar is pinned over the bottom for all states. Statistics are refreshed once when the
 * screen enters composition, and a guest or error action sends the next step back to the view
 * model.
 */
package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers.onClickNoRipple
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.theme.white
import com.lc.lc_484.ui.theme.whiteF6
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * Colour of the VIP action label, drawn on the white pill button in the banner.
 */
private val VipPink = Color(0xFFE91E63)

@Composable
fun MineScreen(
    navController: NavHostController,
    viewModel: MineViewModel = mineViewModel()
) {
    // Both flows are collected only while the lifecycle is at least STARTED, so updates pause when
    // the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val userStats by viewModel.userStats.collectAsStateWithLifecycle()
    // The state is keyed on userStats, so each new statistics value rebuilds it and drops any
    // value written by the branches below.
    var userInfo by remember(userStats) { mutableStateOf(userStats) }
    // This list is rebuilt on every recomposition, and its order is the order of the menu rows
    // drawn by CommonFunctionsSection.
    val menuItems = listOf(
        MenuItem(R.mipmap.ic_mine_recording, R.string.mine_category_recording) { openAudioRecord() },
        MenuItem(R.mipmap.ic_mine_calculator, R.string.mine_category_calculator) { openCalculator() },
        MenuItem(R.mipmap.ic_mine_line, R.string.mine_category_line) { openPostLine() },
        MenuItem(R.mipmap.ic_mine_setting, R.string.mine_category_settings) { openSettings() },
        MenuItem(R.mipmap.ic_mine_servce, R.string.mine_category_support, isOnline = true) { },
        MenuItem(R.mipmap.ic_mine_faq, R.string.mine_category_faq) { openHelpCenter() },
    )

    // The Unit key runs this once when MineScreen enters composition, not on recomposition. The
    // refreshed statistics come back through userStats and reset userInfo through the key on the
    // remember call.
    LaunchedEffect(Unit) {
        viewModel.refreshUserStats()
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(whiteF6)
            .statusBarsPadding()
    ) {
        when (val state = uiState) {
            // Idle, Loading and NotLogin share the guest layout. LoginPrompt comes after the
            // scrolling column in the Box, so it is drawn on top of it.
            MineUiState.Idle, MineUiState.Loading, MineUiState.NotLogin -> {
                // 未登录：显示游客模式
                ScrollableColumn {
                    GuestStatusBar()
                    UserCard(
                        actionText = stringResource(R.string.mine_tester_action),
                        onAction = { viewModel.loginGuest() }
                    )
                    VipPromoBanner(navController)
                    CommonFunctionsSection(userInfo,menuItems,viewModel,navController)
                }
                LoginPrompt(navController)
            }

            is MineUiState.GuestLogin -> {
                // Profile data carried by the state wins when toUserInfo returns a value. On null,
                // the current userInfo is kept.
                userInfo = state.data.toUserInfo() ?: userInfo
                ScrollableColumn {
                    GuestStatusBar()
                    UserCard(
                        actionText = stringResource(R.string.mine_tester_action),
                        onAction = { viewModel.loginGuest() }
                    )
                    VipPromoBanner(navController)
                    CommonFunctionsSection(userInfo,menuItems,viewModel,navController)
                }
            }

            is MineUiState.Success -> {
                userInfo = state.data.toUserInfo() ?: userInfo
                ScrollableColumn {
                    LoggedInStatusBar()
                    UserCard(
                        nickname = userInfo.nickname.ifEmpty { stringResource(R.string.mine_default_name) },
                        avatar = userInfo.avatar,
                        badges = userInfo.badges.ifEmpty { listOf("金牌会员", "年缴会员") },
                    )
                    AchievementSection(userInfo)
                    VipPromoBanner(navController)
                    CommonFunctionsSection(userInfo,menuItems,viewModel,navController)
                }
            }

            is MineUiState.Error -> {
                // The error branch does not read profile data, so userInfo keeps whatever
                // userStats last supplied. Its action re-runs checkLoginStatus.
                ScrollableColumn {
                    GuestStatusBar()
                    UserCard(
                        actionText = stringResource(R.string.mine_error_action),
                        onAction = { viewModel.checkLoginStatus() }
                    )
                    VipPromoBanner(navController)
                    CommonFunctionsSection(userInfo,menuItems,viewModel,navController)
                }
            }
        }

        // Drawn last in the Box and aligned to the bottom centre, so it overlays the content of
        // every state branch.
        SubscribeBar(
            modifier = Modifier.align(Alignment.BottomCenter),
            postLine = userInfo.postLine,
        )
    }
}

@Composable
private fun ScrollableColumn(content: @Composable ColumnScope.() -> Unit) {
    // Each when branch calls this from its own position, so switching state composes a new column
    // with its own remembered scroll position.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 12.dp)
    ) {
        content()
    }
}

@Composable
private fun VipPromoBanner(
    navController: NavHostController
) {

    // Padding comes before aspectRatio, so the ratio applies to the width left after 16dp per
    // side. For example, 336dp of column width leaves 304dp, giving a height of about 89dp. The
    // whole banner opens the recharge route.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .aspectRatio(3.4133333333333f)
            .clip(RoundedCornerShape(8.dp))
            .onClickNoRipple {
                navController.navigate(Screen.Recharge.route)
            },
        contentAlignment = Alignment.TopStart
    ) {
        // FillBounds stretches the background to the banner's box, ignoring the image's own
        // proportions.
        Image(
            painter = painterResource(R.mipmap.bg_mine_vip),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Row(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The button is unweighted and is measured first. The 0.3 and 1 weights then split the
            // width that remains: 260dp left gives 60dp here and 200dp to the description.
            Column(
                modifier = Modifier
                    .weight(0.3f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {


                Text(
                    text = stringResource(R.string.mine_vip_stub),
                    color = white,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )

                Text(
                    text = stringResource(R.string.mine_vip_title),
                    color = white,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }


            Text(
                text = stringResource(R.string.mine_vip_desc),
                color = white,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 18.dp, end = 8.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )


            // The click handler sits before the padding, so the horizontal padding is part of the
            // tappable pill. RoundedCornerShape(50) is a percentage, so at 28dp tall the corners
            // are 14dp and the ends are fully round. The button goes to the same recharge route as
            // the banner.
            Box(
                modifier = Modifier
                    .height(28.dp)
                    .clip(RoundedCornerShape(50))
                    .background(white)
                    .onClickNoRipple {
                        navController.navigate(Screen.Recharge.route)
                    }
                    .padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.mine_vip_action),
                    color = VipPink,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
        }
    }
}

@Composable
private fun CommonFunctionsSection(userInfo: UserInfo,menuItems:List<MenuItem> ,viewModel : MineViewModel ,navController: NavHostController) {
    // Padding is applied before the background, so the 12dp top and bottom gaps sit outside the
    // white card.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 12.dp)
            .background(white, RoundedCornerShape(8.dp))
    ) {
        Text(
            text = stringResource(R.string.mine_common_functions),
            modifier = Modifier.padding(12.dp),
            fontWeight = FontWeight.Medium,
            fontSize = 13.sp
        )

        Row(
            Modifier
                .fillMaxWidth()
                .background(whiteF6, RoundedCornerShape(8.dp))
                .padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // The third argument is true only when certification is APPROVED.
            ShortcutItem(
                R.mipmap.ic_mine_header,
                R.string.mine_shortcut_real_name,
                userInfo.certificationStatus == CertificationStatus.APPROVED
            ) {
                // Navigation to the real-name route happens only if getUserData invokes this
                // callback.
                viewModel.getUserData{
                        navController.navigate(Screen.RealName.route)
                }
            }
            ShortcutItem(
                R.mipmap.ic_mine_gift,
                R.string.mine_shortcut_redeem,
                false
            ) {  }
            ShortcutItem(
                R.mipmap.ic_mine_daili,
                R.string.mine_shortcut_agent,
                false
            ) {  }
        }

        Column {
            // Rows appear in the list's order, and each row's click runs that item's own onClick.
            menuItems.forEach { item -> MenuItemRow(item) { item.onClick() } }
        }
    }
}
