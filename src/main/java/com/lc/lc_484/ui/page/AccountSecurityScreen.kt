/*
 * Renders an account security page inside AppScaffold: a list with the user's phone number and a
 * delete-account entry, plus a delete confirmation dialog. The phone value comes from the view
 * model's userInfo flow, and tapping that row navigates to the modify-phone route. A remembered
 * boolean controls the dialog: the delete row sets it, while cancel and dismiss clear it.
 * Confirming calls deleteUser with a callback that hides the dialog and then navigates to the
 * login route through NavControllerUtils.navigateAndClearStack.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lc.lc_484.LocalNavController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.AppScaffold
import com.lc.lc_484.ui.component.DialogButtonGroup
import com.lc.lc_484.ui.component.MenuItemView
import com.lc.lc_484.ui.component.dialog.SimpleCenterDialog
import com.lc.lc_484.ui.theme.AppTypography
import com.lc.lc_484.ui.theme.black_3
import com.lc.lc_484.utils.NavControllerUtils
import com.lc.lc_484.viewmodel.AuthViewModel

@Composable
fun AccountSecurityScreen(
    modifier: Modifier = Modifier,
    model: AuthViewModel = hiltViewModel()
) {
    val navController = LocalNavController.current
    // Collects the flow as Compose state only while the lifecycle is at least STARTED, so the
    // phone row recomposes when userInfo changes.
    val userInfoState = model.userInfo.collectAsStateWithLifecycle()


    // Holds the dialog's visibility across recompositions; being plain remember rather than
    // rememberSaveable, it resets to false when the composition is recreated.
    val deleteDialogState = remember { mutableStateOf(false) }


    AppScaffold(title = stringResource(R.string.account_security_title), showBack = true) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Phone Number
            item {

                MenuItemView(
                    fun_name = stringResource(R.string.account_phone),
                    value = userInfoState.value?.safePhoneNum ?: "",
                    valueColor = black_3,
                    onClick = { navController.navigate(Screen.ModifyPhone.route) }
                )


            }
            // Delete Account
            item {
                // This row does not delete anything itself; it only opens the confirmation dialog
                // below.
                MenuItemView(
                    fun_name = stringResource(R.string.account_delete),
                    onClick = { deleteDialogState.value = true }
                )
            }
        }

        // Placed after the list in the scaffold content and always composed, with the visible flag
        // deciding whether it shows; onDismiss covers closing without either button.
        SimpleCenterDialog(
            onDismiss = { deleteDialogState.value = false },
            visible = deleteDialogState.value
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.account_delete_dialog_title),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )

                Spacer(Modifier.height(21.dp))
                Text(
                    text = stringResource(R.string.account_delete_dialog_content),
                    style = AppTypography.black3TextStyle.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.W400
                    )
                )
                Spacer(Modifier.height(36.dp))

                DialogButtonGroup(
                    onCancel = {
                        deleteDialogState.value = false
                    },
                    onConfirm = {
                        model.deleteUser {
                            deleteDialogState.value = false
                            NavControllerUtils.navigateAndClearStack(navController, Screen.Login.route)
                        }
                    },
                    cancelText = stringResource(R.string.action_i_think_again),
                    confirmText = stringResource(R.string.action_confirm_delete_account)
                )
            }
        }
    }

}
