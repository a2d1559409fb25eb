/*
 * Shows a screen where the user types an invite code and confirms it. The typed text lives only in
 * local Compose state. On confirm, the trimmed text goes to the view model's bindInviteCode
 * together with a callback. When the model calls that callback, the screen shows a toast, asks the
 * model to reload user data and leaves.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.lc.lc_484.R
import com.lc.lc_484.localNavController
import com.lc.lc_484.ext.roundedBackground
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.ConfirmButton
import com.lc.lc_484.ui.component.SimpleTextField
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.MineViewModel

/**
 * 邀请码绑定页面
 */
@Composable
fun InviteCodeScreen(
    modifier: Modifier = Modifier,
    model: MineViewModel = hiltViewModel()
) {
    val navController = localNavController.current
    // Starts empty and is kept with remember, so it survives recomposition but not a configuration
    // change.
    var input by remember { mutableStateOf("") }

    AppScaffold(title = stringResource(id = R.string.invite_code_title), showBack = true) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(222.dp)
                .roundedBackground()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.invite_code_label),
                style = AppTypography.black3TextStyle
            )
            Spacer(modifier = Modifier.height(12.dp))

            SimpleTextField(
                value = input,
                onValueChange = { input = it },
                placeholder = stringResource(id = R.string.invite_code_hint),
                keyboardActions = KeyboardActions(onNext = {})
            )

            // Inside the fixed 222dp column, this spacer takes whatever height is left, which
            // pushes the button to the bottom.
            Spacer(modifier = Modifier.weight(1f))

            ConfirmButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
                text = stringResource(id = R.string.action_confirm),
                onClick = {
                    model.bindInviteCode(inviteCode = input.trim()) {
                        // stringResource is composable and cannot be called in onClick, so the
                        // string is read through the nav controller's context.
                        ToastUtils.showToast(navController.context.getString(R.string.modify_phone_bind_success))
                        model.getUserData()
                        // This comes after the toast and the reload request, so both start before
                        // the screen leaves the back stack.
                        navController.popBackStack()
                    }
                }
            )
        }
    }
}
