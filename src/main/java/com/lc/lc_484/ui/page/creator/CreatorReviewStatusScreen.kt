/*
 * Shows a creator's verification status page in one of two states, "reviewing" or "not approved",
 * chosen from the current user's info. That info is collected from the mine view model as
 * lifecycle-aware state and is requested once when the screen enters composition. The status text,
 * the bottom button's label and the button's action all read the same flag, so they stay
 * consistent with each other on every recomposition.
 */
package com.lc.lc_484.ui.page.creator

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.UserAvatar
import com.lc.lc_484.ui.component.defaultAvatarMineRes
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.viewmodel.CreatorViewModel
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * Everything shown depends on userInfo alone. While it is still null, the page falls to the
 * not-approved branch until the fetched data arrives.
 */
@Composable
fun CreatorReviewStatusScreen(
    modifier: Modifier = Modifier,
    creatorViewModel: CreatorViewModel = hiltViewModel(),
    mineViewModel: MineViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    // Collection runs only while the lifecycle is at least STARTED, and each new value triggers a
    // recomposition of the whole screen.
    val userInfo by mineViewModel.userInfo.collectAsStateWithLifecycle()
    // Only a type of exactly "2" counts as reviewing. Any other value, including a null userInfo,
    // is treated as not approved.
    val isReviewing = userInfo?.type == "2"

    // The Unit key runs the fetch once per entry into composition, not on each recomposition.
    // Leaving the screen and returning fetches again.
    LaunchedEffect(Unit) {
        mineViewModel.getUserData()
    }

    // Leaves the title empty and passes no actions, so the bottom button is the only control on
    // this page.
    AppScaffold(
        title = "",
        actions = {},
        bottomBar = {
            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                text = stringResource(if (isReviewing) R.string.action_i_know else R.string.action_re_edit),
                onClick = {
                    if (isReviewing) {
                        // 创作者认证中
                        navController.popBackStack()
                    } else {
                        // 创作者认证未通过
                        NavControllerUtils.navigateReplaceSingleTop(navController, Screen.CreatorCenter.route)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(52.dp))
            UserAvatar(
                modifier = Modifier.size(88.dp),
                defaultPainter = painterResource(defaultAvatarMineRes),
            )
            Spacer(modifier = Modifier.height(40.dp))
            Row {
                Text(
                    text = stringResource(R.string.label_auth_status),
                    style = AppTypography.black3TextStyle.copy(fontSize = 16.sp)
                )
                // This branch uses the same flag as the bottom button, so the status shown always
                // matches the button's label and behaviour.
                if (isReviewing) {
                    Text(
                        text = stringResource(R.string.status_reviewing),
                        style = AppTypography.redTextStyle
                    )
                } else {
                    Text(
                        text = stringResource(R.string.status_not_approved),
                        style = AppTypography.gray9TextStyle.copy(fontSize = 16.sp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Each field falls back to an empty string when userInfo is null, so the format string
            // always gets an argument and the label still shows with a blank value.
            Text(
                text = stringResource(R.string.label_real_name_format, userInfo?.safeRealName ?: ""),
                style = AppTypography.black3TextStyle.copy(fontSize = 12.sp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.label_id_card_format, userInfo?.safeIdCardNo ?: ""),
                style = AppTypography.black3TextStyle.copy(fontSize = 12.sp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.label_phone_format, userInfo?.safeRealnameAuthPhone ?: ""),
                style = AppTypography.black3TextStyle.copy(fontSize = 12.sp)
            )
        }
    }
}
