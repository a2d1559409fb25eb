package com.lc.lc_484.ui.page.tab

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ext.ClickableModifiers
import com.lc.lc_484.model.response.UserInfo
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.collectShouldShowNovel
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.ui.theme.gray_9
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
private fun CommonFunctionsSection(
    navController: NavHostController,
    includeNovel: Boolean,
    viewModel: MineViewModel,
    userInfo: UserInfo?,
    onContactService: () -> Unit
) {
    val context = LocalContext.current
    // This flag gates both the bookshelf entry and the novel and draft entries, so when it is
    // false all three are hidden, whatever includeNovel says.
    val shouldShowNovel = collectShouldShowNovel()

    // List order is display order. The list is rebuilt on every recomposition, so entries follow
    // the current flags and userInfo.
    val items = buildList {
        // 书架
        if (shouldShowNovel) {
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_bookshelf), R.drawable.ic_mine_func_bookshelf) {
                    navController.navigate(Screen.BookshelfAndHistory.createRoute(0))
                }
            )
        }
        // 我的下载
        add(
            FunctionMenuItem(stringResource(R.string.mine_my_download), R.drawable.ic_mine_func_download) {
                navController.navigate(Screen.MyDownload.route)
            }
        )

        // 实名认证
        add(
            FunctionMenuItem(stringResource(R.string.mine_real_name_auth), R.drawable.ic_mine_func_real_name) {
                // The view model runs the identity check and is handed the nav controller, so
                // navigation from this entry goes through it.
                viewModel.checkIdentity(navController)
            }
        )

        // 填写邀请码（safeInviter为空时显示）
        if (userInfo?.safeInviter.isNullOrEmpty()) {
            add(
                FunctionMenuItem(stringResource(R.string.mine_fill_invite_code), R.drawable.ic_mine_func_invite) {
                    navController.navigate(Screen.InviteCode.route)
                }
            )
        }

        // 联系客服
        add(
            FunctionMenuItem(stringResource(R.string.mine_contact_service), R.drawable.ic_mine_func_call) {
                onContactService()
            }
        )

        // 意见反馈
        add(
            FunctionMenuItem(stringResource(R.string.mine_feedback), R.drawable.ic_mine_func_feedback) {
                navController.navigate(Screen.Feedback.route)
            }
        )

        // 福利中心
        add(
            FunctionMenuItem(stringResource(R.string.mine_daily_welfare), R.drawable.ic_mine_func_welfare) {
                navController.navigate(Screen.WelfareCenter.route)
            }
        )

         // 推荐有赏
        add(
            FunctionMenuItem(stringResource(R.string.mine_recommend_reward), R.drawable.ic_mine_func_recommend) {
                navController.navigate(Screen.RecommendReward.route)
            }
        )

        // 我的小说（includeNovel && shouldShowNovel 时包含）及我的草稿
        if (includeNovel && shouldShowNovel) {
            // 我的小说
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_novel), R.drawable.ic_mine_func_novel) {
                    navController.navigate(Screen.CreatorMyNovel.route)
                }
            )
            // 我的草稿
            add(
                FunctionMenuItem(stringResource(R.string.mine_my_draft), R.drawable.ic_mine_func_draft) {
                    navController.navigate(Screen.MyDraftBox.route)
                }
            )
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // At least six entries are always added, so this column is never empty.
        items.forEach { item ->

            Row(
                modifier = with(ClickableModifiers) {
                    // Padding comes after the click modifier, so the 10dp vertical padding is
                    // inside the tap target and the whole row responds, with no ripple.
                    Modifier
                        .fillMaxWidth()
                        .onClickNoRipple {
                            item.onClick()
                        }
                }
                    .padding(vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painter = painterResource(id = item.iconRes),
                    contentDescription = item.text,
                    modifier = Modifier
                        .size(24.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = item.text,
                    style = TextStyle(color = black_3, fontSize = 14.sp),
                    modifier = Modifier.weight(1f)
                )
                // The arrow has no content description because the label already names the row.
                Icon(
                    painter = painterResource(id = R.drawable.ic_mine_func_arrow),
                    contentDescription = null,
                    tint = gray_9,
                    modifier = Modifier.size(18.dp)
                )
            }
        }
    }
}

private data class FunctionMenuItem(val text: String, val iconRes: Int, val onClick: () -> Unit)
