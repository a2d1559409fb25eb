/*
 * Shows a payment-settings page with a back button, holding two menu rows in a lazy list. The
 * first row reads the user info flow from MineViewModel to show a real-name status label, in green
 * when verified and red otherwise. The second row has no value. Each row navigates through the
 * shared nav controller when tapped.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.MenuItemView
import com.lc.lc_484.ui.theme.Green_18CB00
import com.lc.lc_484.ui.theme.Red_E93A36
import com.lc.lc_484.viewmodel.MineViewModel

@Composable
fun PaySettingScreen(modifier: Modifier = Modifier, model: MineViewModel = hiltViewModel()) {
    val controller = LocalNavController.current
    // Collects only while the lifecycle is at least STARTED; the value stays null until user info
    // arrives.
    val state = model.userInfo.collectAsStateWithLifecycle()
    val context = LocalContext.current


    AppScaffold(
        title = stringResource(R.string.setting_item_pay_setting),
        showBack = true
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Reading the state here makes the list content recompose whenever the user info
            // changes.
            val info = state.value
            // Null info counts as unverified, so the status shows in red.
            val isRealnameAuth = info?.isSafeRealnameAuth() ?: false
            item {
                // safeRealnameAuthStatus is passed as a string resource id; when it is null, the
                // unverified label is shown instead.
                MenuItemView(
                    fun_name = stringResource(R.string.pay_setting_real_name_info),
                    value = stringResource(
                        state.value?.safeRealnameAuthStatus ?: R.string.pay_setting_real_name_unverified
                    ),
                    valueColor = if (isRealnameAuth) Green_18CB00 else Red_E93A36
                ) { controller.navigate(Screen.RealName.route) }
            }

            item {
                MenuItemView(
                    fun_name = stringResource(R.string.bank_card_title)
                ) { controller.navigate(Screen.MyBankCard.route) }
            }

        }
    }
}
