/*
 * Login screen that resets session state on entry and moves to the main route once a login result
 * arrives. On first composition it clears astrolabe data, marks the user logged out and, for the
 * domestic channel with privacy consent, prefetches a masked phone number. The local checked flag
 * holds privacy agreement and is shared by the privacy component, the social buttons and the login
 * actions. Google-channel builds offer Google and phone login, while other builds offer one-key
 * login, phone login and social buttons.
 */
package com.lc.lc_484.ui.page

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.lc.lc_484.R
import com.lc.lc_484.ui.Screen
import com.lc.lc_484.ui.component.PrivacyComponent
import com.lc.lc_484.ui.component.SocialLoginButtons
import com.lc.lc_484.ui.component.login.LoginPrimaryButton
import com.lc.lc_484.ui.component.login.LoginSecondaryButton
import com.lc.lc_484.ui.component.login.LoginPageLayout
import com.lc.lc_484.utils.AppChannel
import com.lc.lc_484.utils.PrivacyConsentManager
import com.lc.lc_484.utils.ToastUtils
import com.lc.lc_484.viewmodel.AstrolabeViewModel
import com.lc.lc_484.viewmodel.AuthViewModel

@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    viewModel: AuthViewModel = hiltViewModel(),
    astrolabeViewModel: AstrolabeViewModel
) {
    val context = LocalContext.current
    // Starts unchecked each time the screen enters composition, so agreement must be given again
    // after leaving and returning.
    val checked = remember { mutableStateOf(false) }
    // Collection pauses while the lifecycle is below STARTED, so a result emitted in the
    // background is applied on return.
    val loginResult = viewModel.loginResult.collectAsStateWithLifecycle()

    // Keyed on Unit, so these resets run once per entry into composition, not on recomposition.
    LaunchedEffect(Unit) {
        astrolabeViewModel.cleanAstrolabeData()
        viewModel.updateLoggedInStatus(false)
        // The prefetch needs both the domestic channel and consent that allows SDK use.
        if (AppChannel.isGuonei() && PrivacyConsentManager.canUseSdks()) {
            viewModel.preFetchMaskPhone(context)
        }
    }

    // Re-runs whenever the result changes; null means no result yet, and any non-null value
    // triggers navigation.
    LaunchedEffect(loginResult.value) {
        loginResult.value?.let {
            navController.navigate(Screen.Main.route)
        }
    }

    LoginPageLayout(
        modifier = modifier,
        header = {
            // Test login entry, disabled
            if (false) {
                LoginSecondaryButton(
                    text = "Test Login",
                    onClick = { viewModel.loginByTest() }
                )
            }
        },
        bottomContent = {
            PrivacyComponent(checked = checked.value, 0.dp) {
                checked.value = it
            }
            if (!AppChannel.isGoogle()) {
                Spacer(modifier = Modifier.height(50.dp))
                // Receives the same agreement flag as the primary buttons, so all login paths see
                // one consent state.
                SocialLoginButtons(agreed = checked.value, viewModel = viewModel)
            }
        },
        content = {
            if (AppChannel.isGoogle()) {
                LoginPrimaryButton(
                    text = stringResource(id = R.string.desc_login_google),
                    onClick = { viewModel.loginByGoogle(checked.value) }
                )
                Spacer(modifier = Modifier.height(16.dp))
                LoginSecondaryButton(
                    text = stringResource(id = R.string.login_phone_verify),
                    onClick = { navController.navigate(Screen.LoginByPhone.route) }
                )
            } else {
                LoginPrimaryButton(
                    text = stringResource(id = R.string.login_one_key),
                    onClick = {
                        if (!checked.value) {
                            ToastUtils.showToast(context, R.string.login_agree_policy_toast)
                        } else {
                            viewModel.loginByOnKey(context)
                        }
                    }
                )
                Spacer(modifier = Modifier.height(16.dp))
                LoginSecondaryButton(
                    text = stringResource(id = R.string.login_phone_verify),
                    onClick = { navController.navigate(Screen.LoginByPhone.route) }
                )
            }
        }
    )
}
